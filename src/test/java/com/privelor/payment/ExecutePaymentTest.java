package com.privelor.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jayway.jsonpath.JsonPath;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.StpServer;

public class ExecutePaymentTest {

	@BeforeClass
	public static void startStandIn() throws Exception {
		// main returns once server.start() has run, leaving the HTTPS server listening for the
		// tests that follow.
		StpServer.main(new String[0]);
	}

	@Test
	public void paymentIsSignedAndRegistered() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			ExecutePayment.main(new String[0]);
		}
		finally {
			// Restoring in finally keeps stdout from staying redirected if main throws.
			System.setOut(out);
		}
		String output = printed.toString();
		// If "result:" never appears, lastIndexOf gives -1 and the substring starts at index 6 (-1
		// + 7), so JsonPath gets unrelated text.
		String result = output.substring(output.lastIndexOf("result:") + "result:".length()).trim();

		assertEquals("1", JsonPath.read(result, "$.code"));
		String firma = JsonPath.read(result, "$.cadenaCifrada");
		assertFalse(firma.isEmpty());
		assertEquals(firma, JsonPath.read(result, "$.request.firma"));
		assertTrue((Integer) JsonPath.read(result, "$.response.resultado.id") > 0);
	}

}
