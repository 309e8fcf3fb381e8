package com.privelor.payment.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.jayway.jsonpath.JsonPath;
import org.junit.BeforeClass;
import org.junit.Test;
import stubs.StpServer;

public class ServiceInvokerTest {

	/**
	 * The order has a firma and a positive monto, so a refusal on the second send can only come
	 * from the repeated claveRastreo.
	 */
	private static final String ORDER = "{\"claveRastreo\": \"repetida\", \"firma\": \"abc\", \"monto\": \"5.00\"}";

	private final ServiceInvoker serviceInvoker = new ServiceInvoker();

	@BeforeClass
	public static void startStandIn() throws Exception {
		StpServer.main(new String[0]);
	}

	@Test
	public void repeatedClaveRastreoIsRefused() {
		String endpoint = "https://localhost:8443/speiws/rest/ordenPago/registra";
		String first = serviceInvoker.invoke(endpoint, ORDER, "stp/tls.p12", "stptls");
		String second = serviceInvoker.invoke(endpoint, ORDER, "stp/tls.p12", "stptls");

		assertNotEquals(Integer.valueOf(0), JsonPath.read(first, "$.resultado.id"));
		assertEquals(Integer.valueOf(0), JsonPath.read(second, "$.resultado.id"));
		assertEquals("La clave de rastreo ya fue registrada", JsonPath.read(second, "$.resultado.descripcion"));
	}

	@Test
	public void nothingListeningGivesNull() {
		// The connection to port 1 fails, and invoke catches the exception and returns null
		// instead of throwing.
		assertNull(serviceInvoker.invoke("https://localhost:1/speiws/rest/ordenPago/registra", ORDER, "stp/tls.p12", "stptls"));
	}
}
