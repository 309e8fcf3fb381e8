package com.privelor.payment;

import static org.junit.Assert.assertEquals;

import com.jayway.jsonpath.JsonPath;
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

}
