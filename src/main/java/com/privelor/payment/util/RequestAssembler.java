/*
 * Turns a flat JSON payment instruction into a request body by loading a text template from disk
 * and replacing each JSON Path text found in it with that field's value from the payload. The
 * signature placeholder is left in place, and a missing template yields an empty result.
 */
package com.privelor.payment.util;

import java.util.Map;
import net.minidev.json.JSONValue;

/**
 * Interfaz para ensamblar payloads
 *
 */
public interface RequestAssembler {


    /**
     * Ensambla el request reemplazando en el template las rutas jsonPath por los valores del payload
     */
    static String assembleRequest(String jsonPayload, String inputTemplatePath, Map<String,String> decimalFormats) {

        String assembledRequest = "";
        // The keys are path strings such as $['monto'], which are the placeholders the template
        // uses; a node that is an object adds its own entries under plain field names instead.
        Map<String,String> payloadJsonPaths = JsonUtil.getAllPathWithValues(jsonPayload, decimalFormats);
        String inputTemplate =
                        "{\n"+
                        "\"claveRastreo\": \"$['claveRastreo']\",\n"+
                        "\"conceptoPago\": \"$['conceptoPago']\",\n"+
                        "\"cuentaBeneficiario\": \"$['cuentaBeneficiario']\",\n"+
                        "\"empresa\": \"SERV_TESO_CONSO\",\n"+
                        "\"firma\": \"$V_FIRMA\",\n"+
                        "\"institucionContraparte\": \"$['institucionContraparte']\",\n"+
                        "\"institucionOperante\": \"$['institucionOperante']\",\n"+
                        "\"monto\": \"$['monto']\",\n"+
                        "\"nombreBeneficiario\": \"$['nombreBeneficiario']\",\n"+
                        "\"referenciaNumerica\": \"$['referenciaNumerica']\",\n"+
                        "\"rfcCurpBeneficiario\": \"$['rfcCurpBeneficiario']\",\n"+
                        "\"tipoCuentaBeneficiario\": \"$['tipoCuentaBeneficiario']\",\n"+
                        "\"tipoCuentaOrdenante\": $['tipoCuentaOrdenante'],\n"+
                        "\"tipoPago\": \"$['tipoPago']\",\n"+
                        "\"topologia\": \"$['topologia']\"\n"+
                        "}";

        // FileUtil joins the file's lines with no line breaks and returns null if the file cannot
        // be read.
        inputTemplate = FileUtil.getStringFromFile(inputTemplatePath);

        // Both a null and an empty template leave the result as "", which PaymentEngine treats as
        // a failed assembly and answers with code -3.
        if (inputTemplate != null && !inputTemplate.isEmpty()){
                assembledRequest = inputTemplate;
                for (String jsonPath: payloadJsonPaths.keySet()){
                    // Each value is read again rather than taken from the map so that decimal
                    // formats apply; with "#0.00", a monto of "1" becomes "1.00".
                    String valueInPayload = JsonUtil.evaluateJSONPath(jsonPayload, jsonPath, decimalFormats);
                    // Plain text replacement in HashMap order, so no placeholder may contain
                    // another, e.g. $['a'] inside $['a']['b']. Values are inserted with JSON
                    // escaping, and $V_FIRMA is left for the caller.
                    assembledRequest = assembledRequest.replace(jsonPath, JSONValue.escape(valueInPayload));
                }
        }
        else {
            System.out.println("No se obtuvo el template de entrada ["+inputTemplatePath+"]");
        }
        return assembledRequest;
    }
}
