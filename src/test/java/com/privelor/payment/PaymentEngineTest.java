/*
 * Drives PaymentEngine.processPayment through its error codes and one quoting case, reading fields
 * of the JSON it returns. Empty input gives -1, and a type that is no directory under the working
 * directory gives -2. A missing chain map or template gives -3, and an unloadable signing key
 * gives -4.
 */
package com.privelor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jayway.jsonpath.JsonPath;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;

public class PaymentEngineTest {

	private final PaymentEngine paymentEngine = new PaymentEngine();

	@Test
	public void emptyOrderOrTypeGivesCodeMinusOne() {
		assertEquals("-1", JsonPath.read(paymentEngine.processPayment("", "stp"), "$.code"));
		assertEquals("-1", JsonPath.read(paymentEngine.processPayment("{}", ""), "$.code"));
	}

	@Test
	public void typeWithoutDirectoryOrOutsideTheWorkingDirectoryGivesCodeMinusTwo() {
		assertEquals("-2", JsonPath.read(paymentEngine.processPayment("{}", "noExiste"), "$.code"));
		assertEquals("-2", JsonPath.read(paymentEngine.processPayment("{}", "../x"), "$.code"));
	}

	@Test
	public void missingChainMapTemplateOrSigningKeyIsNotSent() throws Exception {
		// Creating target/fallas/target also creates target/fallas, which makes "target/fallas" a
		// valid type directory.
		Path type = Files.createDirectories(Paths.get("target/fallas/target"));
		// Without this, a map left by an earlier run would hide the -3 case, and Files.copy below
		// would throw FileAlreadyExistsException.
		Files.deleteIfExists(Paths.get("target/fallas/stpP2J.properties"));
		String order = "{\"monto\": \"1\"}";
		String properties = "cypher_key=stp/noExiste.p12\ncypher_password=stpfirma\ncypher_alias=firma\ncypher_alghoritm=SHA256withRSA\n";
		// The properties point the key at stp/noExiste.p12, which does not exist.
		Files.writeString(type.resolve("fallas.properties"), properties + "inputTemplate=stp/ordenPago.json\n");
		assertEquals("-3", JsonPath.read(paymentEngine.processPayment(order, "target/fallas"), "$.code"));

		Files.copy(Paths.get("stp/stpP2J.properties"), Paths.get("target/fallas/stpP2J.properties"));
		// With the chain map now present, only the missing key file remains, so the code becomes
		// -4.
		assertEquals("-4", JsonPath.read(paymentEngine.processPayment(order, "target/fallas"), "$.code"));

		Files.writeString(type.resolve("fallas.properties"), properties + "inputTemplate=stp/noExiste.json\n");
		// A missing template gives -3, not -4, even though the key is still missing.
		assertEquals("-3", JsonPath.read(paymentEngine.processPayment(order, "target/fallas"), "$.code"));
	}

	@Test
	public void quotedNameStaysInTheChainAndTheRequest() {
		// The Java text \\\" becomes \" in the JSON, so the parsed name is MARIO "SOTO" LUNA.
		String result = paymentEngine.processPayment("{\"nombreBeneficiario\": \"MARIO \\\"SOTO\\\" LUNA\", \"tipoCuentaOrdenante\": \"40\"}", "stp");

		assertEquals("MARIO \"SOTO\" LUNA", JsonPath.read(result, "$.request.nombreBeneficiario"));
		// The chain keeps the quotes unescaped between its pipes.
		assertTrue(((String) JsonPath.read(result, "$.cadena")).contains("|MARIO \"SOTO\" LUNA|"));
	}

}
