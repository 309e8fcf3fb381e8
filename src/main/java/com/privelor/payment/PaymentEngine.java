package com.privelor.payment;

import com.privelor.payment.security.CryptoHandler;
import com.privelor.payment.util.PropsUtil;
import com.privelor.payment.util.RequestAssembler;
import com.privelor.payment.ws.ServiceInvoker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import net.minidev.json.JSONValue;

public class PaymentEngine {

	/**
	 * Realiza la ejecucion del pago construyendo la trama de pipes<br/>
	 * para firmar realiza el request completo y realiza la invocacion del servicio de pagos
	 * @param jsonString Instruccion de pago en formato plano
	 * @param type Parametro para seleccionar las propiedades asociadas al tipo de pago a ejecutar
	 * @return Respuesta al resultado del proceso de pago
	 */

	public String processPayment(String jsonString,
								 String type)
	{
		String resultPayment = null;

		System.out.println("Procesando Pago");
		System.out.println("jsonString:"+jsonString);
		System.out.println("paymentType:"+type);
		// Both arguments must be non-empty. A null argument throws NullPointerException here
		// instead of returning code -1.
		if ( (!jsonString.isEmpty()) && (!type.isEmpty() ) )
		{
			// Copia las propiedades de ejecucion a un Properties
			String userDirectory=(new File("")).getAbsolutePath();
			Path userDirectoryPath = Paths.get(userDirectory).normalize();
			Path typeDirectoryPath = userDirectoryPath.resolve(type).normalize();
			// Turns away any type that resolves outside the working directory (e.g. "../x") or to
			// the directory itself (e.g. "."), answering with the same code -2 as a missing file.
			if (!typeDirectoryPath.startsWith(userDirectoryPath) || typeDirectoryPath.equals(userDirectoryPath)) {
				resultPayment = "{\"code\":\"-2\", \"message\":\"No se encontro el archivo de Propiedades de ejecucion.\"}";
				return resultPayment;
			}
			// Built from the raw type, not the normalized path. For "stp" the file read is
			// <cwd>/stp/stp.properties.
			String basePath = userDirectory + "/" + type +"/";
			System.out.println("basePath:"+basePath);

			Properties execProperties = new Properties();

			try (InputStream inputStream = new FileInputStream( basePath + type+ ".properties")) {
				execProperties.load(inputStream);
				for (Object execProperty : execProperties.keySet()) {
					// oculta los valores de las contrasenas
					String execValue = execProperty.toString().toLowerCase().contains("pass") ? "****" : execProperties.get(execProperty).toString();
					System.out.println("Propiedad Ejecucion [" + execProperty + "] [" + execValue + "]");
				}
			}
			catch (FileNotFoundException fnfe) {
				resultPayment = "{\"code\":\"-2\", \"message\":\"No se encontro el archivo de Propiedades de ejecucion.\"}";
				return resultPayment;
			}
			catch (IOException ioe) {
				resultPayment = "{\"code\":\"-3\", \"message\":\"Se produjo un error de lectura de Propiedades de ejecucion.\"}";
				return resultPayment;
			}

			// Carga mapa de formatos decimales
			Map<String, String> decimalFormats = new HashMap<String, String>();
			// Keys must match the JSONPath text exactly, in bracket form as produced by JsonPath
			// path lists. The value must parse as a double: "12.5" becomes "12.50".
			decimalFormats.put("$['monto']", "#0.00");

			// Se realiza ensamblado concatenado de pipes de pago
			System.out.println("jsonString:"+jsonString);
			System.out.println("type:"+type);
			// The mapping file name is fixed and does not depend on type.
			String pipes = PropsUtil.getPipesFromJSON(basePath + "stpP2J.properties", jsonString, decimalFormats);
			System.out.println("\npipes of peace:" + pipes);

			// Se ensambla el request completo
			String request = RequestAssembler.assembleRequest(jsonString, (String) execProperties.get("inputTemplate"), decimalFormats);
			System.out.println("\nrequest:" + request);
			// sin cadena de pipes o sin request no se firma ni se invoca el servicio de pagos
			if (pipes == null || request.isEmpty()) {
				resultPayment = "{\"code\":\"-3\", \"message\":\"Se produjo un error de lectura de Propiedades de ejecucion.\"}";
				return resultPayment;
			}

			// firma cadena de pipes

			String signedPipes = "";
			CryptoHandler cryptoHandler = new CryptoHandler();

			try {
				// The keys cypher_key, cypher_password, cypher_alias and cypher_alghoritm must be
				// spelled this way in the properties file.
				signedPipes = cryptoHandler.sign(pipes, (String) execProperties.get("cypher_key"), (String) execProperties.get("cypher_password"), (String) execProperties.get("cypher_alias"), (String) execProperties
						.get("cypher_alghoritm"));
				System.out.println("\nrsaed pipes:" + signedPipes);
			}
			catch (Exception cryp){
				System.out.println("Excection en CryptoHandle:"+cryp.getMessage());
				cryp.printStackTrace();
				resultPayment = "{\"code\":\"-4\", \"message\":\"Se produjo un error de firma de la cadena de pipes.\"}";
				return resultPayment;
			}

			// adjunta firma al request
			request = request.replace("$V_FIRMA",signedPipes);
			System.out.println("\nrequest firmado:" + request);

			// invoca servicio de pagos

			String serviceResponse = "";
			ServiceInvoker serviceInvoker = new ServiceInvoker();
			// Endpoint and client keystore come from the keys endpoint, ssl_keystore and
			// ssl_keystorePass.
			serviceResponse = serviceInvoker.invoke((String) execProperties.get("endpoint"), request, (String) execProperties.get("ssl_keystore"),
													(String) execProperties.get("ssl_keystorePass"));


			// valida respuesta desde el servicios (para devolverla debe ser un json bien formado)

			if (serviceResponse == null) {
				// The response is embedded unquoted in the result JSON, so a null response or an
				// HTML page becomes "" to keep the result parseable.
				serviceResponse = "\"\"";
			}
			else{
				if (serviceResponse.contains("<!DOCTYPE HTML PUBLIC")){
					serviceResponse = "\"\"";
				}
			}


			// devuelve resultado del proceso

			resultPayment = "{\"code\":\"1\", \"message\":\"Se ejecuto satisfactoriamente la ejecucion del pago\",\"cadena\":\""+JSONValue.escape(pipes)+"\",\"cadenaCifrada\":\""+signedPipes+"\",\"request\":"+request+",\"response\":"+serviceResponse+"}";

		}
		else {
			// Code -1 means one of the arguments was empty.
			resultPayment = "{\"code\":\"-1\", \"message\":\"No es posible ejecutar el Pago por falta de parametros.\"}";
		}


		return resultPayment;
	}

}
