package com.privelor.payment.security;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;

public class CryptoHandler {

	/**
	 * Firma la cadena de pipes con la llave privada almacenada en un keystore
	 * @param cadena Trama de pipes a firmar
	 * @param keystorePath Ruta del keystore relativa al directorio de trabajo
	 * @param password Contrasena del keystore y de la llave
	 * @param alias Alias de la llave privada dentro del keystore
	 * @param algorithm Algoritmo de firma (p. ej. SHA256withRSA)
	 * @return Firma en Base64
	 * @throws Exception si no se puede leer el keystore, obtener la llave o firmar
	 */
	public String sign(String cadena, String keystorePath, String password, String alias, String algorithm) throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream inputStream = new FileInputStream(keystorePath)) {
			keyStore.load(inputStream, password.toCharArray());
		}
		PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, password.toCharArray());

		Signature signature = Signature.getInstance(algorithm);
		signature.initSign(privateKey);
		signature.update(cadena.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

}
