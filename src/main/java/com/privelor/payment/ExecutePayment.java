/*
 * Runs one sample payment from the command line: it builds a flat JSON payment instruction, passes
 * it with the type "stp" to PaymentEngine.processPayment and prints the JSON result string.
 */
package com.privelor.payment;

public class ExecutePayment {

	public static void main(String[] args) {
		System.out.println("Hi devuser");

		PaymentEngine paymentEngine = new PaymentEngine();

		String inputJson = 	"{\"claveRastreo\": \"testteso4\", \n"+
							"\"conceptoPago\": \"PENSION\", \n"+
							"\"cuentaBeneficiario\": \"646180238400099830\",\n"+
							"\"empresa\": \"SERV_TESO_CONSO\",  \n"+
							"\"institucionContraparte\": \"90646\",  \n"+
							"\"institucionOperante\": \"90646\",  \n"+
							"\"monto\": \"1.00\",  \n"+
							"\"nombreBeneficiario\": \"MARIO SOTO LUNA\", \n"+
							"\"referenciaNumerica\": \"100221\",  \n"+
							"\"rfcCurpBeneficiario\": \"ND\",  \n"+
							"\"tipoCuentaBeneficiario\": \"40\", \n"+
							"\"tipoCuentaOrdenante\": \"40\",  \n"+
							"\"tipoPago\": \"1\",  \n"+
							"\"topologia\": \"V\" \n"+
							"}";

	   // The type names the folder under the working directory, holding stp.properties and
	   // stpP2J.properties, that the engine reads.
	   String paymentType = "stp";

	    String result = paymentEngine.processPayment(inputJson, paymentType);
	    System.out.println("result:"+result);

	}


}
