package com.privelor.payment.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Interface para realizar operaciones sobre archivos de propiedades
 *
 */
public interface PropsUtil {

    /**
     * Realiza rutina sobre archivo de propiedades localizado en el <b>filesystem</b> para extraer
     * los valores desde un payload JSON de acuerdo a rutas Json Path especificadas en el archivo de propiedades.<br/>
     * La propiedad tendra una llave en un indice que determinara el orden de extraccion de cada elemento.<br/>
     * El elemento extraido enmascara el estado "nulo" a una cadena de texto vacia  "" para poder usar los pipes directamente para firmar la transaccion
     *
     *
     * @param propertiesFile Ruta fisica al archivo de propiedades (obtenida desde java.io.File)
     * @param jsonPayload Payload JSON
     * @param decimalFormats Formatos de valores para los tipos de datos flotantes
     * @return Trama de pipes para ser firmada, o nulo si no se pudo leer el archivo de propiedades
     */
    static String getPipesFromJSON(String propertiesFile, final String jsonPayload, Map<String,String> decimalFormats){
        // A full run yields "||" + each value + "|" + a closing "|". Values A and B give
        // "||A|B||", and no keys gives "|||". On failure null is returned.
        StringBuilder pipedValues = new StringBuilder("||");

        try (InputStream input = new FileInputStream(propertiesFile)) {

            // Carga Propiedades
            Properties props = new Properties();
            props.load(input);
            SortedMap<Integer,String> mapSProps = new TreeMap<>();
            // Ordena mapa de propiedades por las llaves
            Set<String> keys = props.stringPropertyNames();
            for (String key: keys){
                String value = props.getProperty(key);
                // Every key must be an integer, or parsing aborts and null is returned. TreeMap
                // orders keys numerically, so 2 comes before 10; keys "1" and
                // "01" collapse into one entry.
                mapSProps.put(Integer.parseInt(key), value);
            }

            // Extrae valores y los guarda ordenadamente en la trama string
            Iterator<Integer> iterator = mapSProps.keySet().iterator();
            while ((iterator.hasNext()))
            {
                Integer sKey = iterator.next();
                String sValue = mapSProps.get(sKey);
                String extractedValue = JsonUtil.evaluateJSONPath(jsonPayload, sValue, decimalFormats) ;
                // A missing value still yields an empty field, so later fields keep their
                // positions.
                pipedValues.append((extractedValue != null ? extractedValue : ""));
                pipedValues.append("|");
            }
            // concatena hasta el ultimo separador de acuerdo a formato de los pipes
            pipedValues.append("|");
        } catch (IOException ioe) {
            System.out.println("Se produjo un error de lectura de properties:" +ioe.getMessage());
            ioe.printStackTrace();
            return null;
        }
        catch (Exception e) {
            System.out.println("Se produjo un error de ensmablado de Pipes/JSON:" +e.getMessage());
            e.printStackTrace();
            return null;
        }

        return pipedValues.toString();
    }

}
