package com.privelor.payment.util;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Option;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Interfaz para realizar operaciones sobre JSON
 *
 */
public interface JsonUtil {

    /**
     * Evalua un jsonPath sobre un payload Json. La expresion localiza un elemento dentro del payload y devuelve su valor en String
     * @param jsonString Payload Json
     * @param jsonPath Expresion jsonPath para localizar elemento
     * @param decimalFormats Formatos de valores para los tipos de datos flotantes
     * @return Valor obtenido desde el payload
     */
    static String evaluateJSONPath(String jsonString, String jsonPath, Map<String, String> decimalFormats){

        String resultEvaluation = null;

        // A null path returns null without parsing the payload.
        if ( jsonPath != null){
            // The payload is parsed again on every call.
            Object document = Configuration.defaultConfiguration().jsonProvider().parse(jsonString);
            try{
                resultEvaluation = JsonPath.read(document, jsonPath).toString();

                // Formatting applies only when the path text equals a key in decimalFormats.
                // The decimal separator is always ".", whatever the default locale.
                if (decimalFormats.containsKey(jsonPath)){
                    String decimalFormat = decimalFormats.get(jsonPath);
                    NumberFormat formatter = new DecimalFormat(decimalFormat, DecimalFormatSymbols.getInstance(Locale.ROOT));
                    resultEvaluation = formatter.format(Double.parseDouble(resultEvaluation));
                }
            } catch (IllegalArgumentException iae) {
                System.out.println("Excepcion en formateo "+ iae.getMessage());
            }
            catch ( Exception e )
            {
                // el elemento no se pudo leer, se devuelve nulo
            }
        }

        return resultEvaluation;
    }

    /**
     * Devuelve un mapa key pairs de  jsonPath/Valores del documento json en cuestion
     * @param jsonString Payload Json
     * @return Mapa con todas las rutas json path del documento y sus valores
     */
    static Map<String,String> getAllPathWithValues(String jsonString, Map<String,String> decimalFormats){

        Map<String,String> jsonPathsWithValues = new HashMap<>();

        // AS_PATH_LIST yields every path in bracket notation, e.g. $['monto'] or $['a']['b'].
        // These match the placeholders in templates and the keys of decimalFormats.
        List<String> paths = (List<String>) JsonPath.using(Configuration.builder().options(Option.AS_PATH_LIST).build()).parse(jsonString).read("$..*", List.class);
        Object document = Configuration.defaultConfiguration().jsonProvider().parse(jsonString);

        // recorre todos los nodos
        for (String jpath : paths) {
            Object node = JsonPath.read(document, jpath);
            // JSON nulls are skipped and never get an entry.
            if (node != null){
                if (node instanceof Map){
                    // For an object node, the child field names themselves become keys, not their
                    // full paths.
                    jsonPathsWithValues.putAll((Map<String, String>) node);
                }
                else {
                    String valNode = node.toString();
                    jsonPathsWithValues.put(jpath, valNode);
                }
            }
        }

        return jsonPathsWithValues;
    }
}
