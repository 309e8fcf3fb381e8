/*
 * Stand-in for STP's order-registration service, for local runs and tests only: it is not the
 * real service. It registers the orders it receives in memory, with no payment made.
 * Start it from the project root: java stubs/StpServer.java
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

public class StpServer {

	private static final Set<String> registeredClaves = new HashSet<>();

	/**
	 * Levanta el servicio con el endpoint y el keystore TLS de stp/stp.properties
	 */
	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (InputStream inputStream = new FileInputStream("stp/stp.properties")) {
			properties.load(inputStream);
		}
		URI endpoint = URI.create(properties.getProperty("endpoint"));
		char[] password = properties.getProperty("ssl_keystorePass").toCharArray();
		KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream inputStream = new FileInputStream(properties.getProperty("ssl_keystore"))) {
			keyStore.load(inputStream, password);
		}
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, password);
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagerFactory.init(keyStore);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

		HttpsServer server = HttpsServer.create(new InetSocketAddress("localhost", endpoint.getPort()), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext) {
			@Override
			public void configure(HttpsParameters params) {
				SSLParameters sslParameters = sslContext.getDefaultSSLParameters();
				sslParameters.setNeedClientAuth(true);
				params.setSSLParameters(sslParameters);
			}
		});
		server.createContext(endpoint.getPath(), exchange -> {
			if (!"PUT".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			String order = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = register(order).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		System.out.println("Servicio de registro de ordenes en " + endpoint);
	}

	/**
	 * Registra la orden y devuelve su id, o id 0 con la causa del rechazo
	 */
	private static synchronized String register(String order) {
		String claveRastreo = field(order, "claveRastreo");
		String refusal = null;
		if (field(order, "firma").isEmpty()) {
			refusal = "La firma es requerida";
		}
		else if (claveRastreo.isEmpty()) {
			refusal = "La clave de rastreo es requerida";
		}
		else if (registeredClaves.contains(claveRastreo)) {
			refusal = "La clave de rastreo ya fue registrada";
		}
		else if (!isPositive(field(order, "monto"))) {
			refusal = "El monto no es valido";
		}
		if (refusal != null) {
			return "{\"resultado\":{\"id\":0,\"descripcion\":\"" + refusal + "\"}}";
		}
		registeredClaves.add(claveRastreo);
		return "{\"resultado\":{\"id\":" + registeredClaves.size() + "}}";
	}

	private static boolean isPositive(String monto) {
		try {
			return new BigDecimal(monto).signum() > 0;
		}
		catch (NumberFormatException nfe) {
			return false;
		}
	}

	/**
	 * Valor de un campo de la orden (objeto JSON plano), o "" si no esta
	 */
	private static String field(String order, String name) {
		Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(order);
		return matcher.find() ? matcher.group(1).trim() : "";
	}
}
