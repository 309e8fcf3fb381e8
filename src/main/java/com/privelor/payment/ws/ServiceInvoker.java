package com.privelor.payment.ws;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ServiceInvoker {

	/**
	 * Invoca el servicio de pagos con un PUT sobre TLS mutuo
	 * @param endpoint URL del servicio de registro de ordenes
	 * @param request Request JSON firmado
	 * @param keystorePath Ruta del keystore con la llave del cliente y el certificado de confianza
	 * @param keystorePass Contrasena del keystore
	 * @return Cuerpo de la respuesta del servicio, o nulo si no se pudo invocar
	 */
	public String invoke(String endpoint, String request, String keystorePath, String keystorePass) {
		try {
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			try (InputStream inputStream = new FileInputStream(keystorePath)) {
				keyStore.load(inputStream, keystorePass.toCharArray());
			}
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagerFactory.init(keyStore, keystorePass.toCharArray());
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

			HttpClient httpClient = HttpClient.newBuilder().sslContext(sslContext).build();
			HttpRequest httpRequest = HttpRequest.newBuilder(URI.create(endpoint))
					.header("Content-Type", "application/json; charset=UTF-8")
					.PUT(HttpRequest.BodyPublishers.ofString(request, StandardCharsets.UTF_8))
					.build();
			return httpClient.send(httpRequest, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
		}
		catch (Exception e) {
			System.out.println("Se produjo un error de invocacion del servicio de pagos:" + e);
			return null;
		}
	}

}
