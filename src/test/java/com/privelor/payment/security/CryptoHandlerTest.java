/*
 * Signs a fixed pipe chain through CryptoHandler.sign using the key stored in stp/firma.p12. The
 * Base64 result is then checked with SHA256withRSA against that alias's certificate. It must
 * verify for the exact chain, and must fail once the amount changes. A wrong password or an
 * unknown alias must make sign throw.
 */
package com.privelor.payment.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Base64;
import org.junit.Test;

public class CryptoHandlerTest {

	private static final String CADENA = "||90646|SERV_TESO_CONSO|||testteso4|90646|1.00|1|40||||40|MARIO SOTO LUNA||";

	private final CryptoHandler cryptoHandler = new CryptoHandler();

	@Test
	public void signatureVerifiesOnlyForTheSignedChain() throws Exception {
		String firma = cryptoHandler.sign(CADENA, "stp/firma.p12", "stpfirma", "firma", "SHA256withRSA");

		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream inputStream = new FileInputStream("stp/firma.p12")) {
			keyStore.load(inputStream, "stpfirma".toCharArray());
		}
		assertTrue(verifies(keyStore, CADENA, firma));
		// Changing the amount from 1.00 to 9.00 alters the signed bytes, so the same signature
		// must no longer verify.
		assertFalse(verifies(keyStore, CADENA.replace("1.00", "9.00"), firma));
	}

	@Test
	public void wrongPasswordOrUnknownAliasThrows() {
		// With a wrong password, KeyStore.load already throws an IOException, because the store's
		// integrity check fails.
		assertThrows(Exception.class, () -> cryptoHandler.sign(CADENA, "stp/firma.p12", "otra", "firma", "SHA256withRSA"));
		assertThrows(Exception.class, () -> cryptoHandler.sign(CADENA, "stp/firma.p12", "stpfirma", "otro", "SHA256withRSA"));
	}

	private static boolean verifies(KeyStore keyStore, String cadena, String firma) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		// Verification uses the public key from the certificate stored under the same alias, so
		// this checks the key pair held in the keystore.
		signature.initVerify(keyStore.getCertificate("firma"));
		signature.update(cadena.getBytes(StandardCharsets.UTF_8));
		return signature.verify(Base64.getDecoder().decode(firma));
	}
}
