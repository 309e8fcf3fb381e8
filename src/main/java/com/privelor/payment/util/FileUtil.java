package com.privelor.payment.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Interfaz para realizar operaciones sobre archivos en el filesystem
 */
public interface FileUtil {


    /**
     * Obtiene una cadena desde el Filesystem
     * @param filesystemPath ruta fisica filesystem del archivo
     * @return Cadena leida del archivo
     */
    static String getStringFromFile(String filesystemPath) {
        // Stays null if the file cannot be read. Callers treat null or "" as a missing template.
        String textFromFile = null;

        try {
            Path path = Paths.get(filesystemPath);
            // Lines are decoded as UTF-8 and joined with no separator, so line breaks are dropped
            // from the returned text.
            List<String> lines = Files.readAllLines(path);
            StringBuilder sblines = new StringBuilder();
            for (String line: lines){
                sblines.append(line);
            }
            textFromFile = sblines.toString();
        }
        catch (IOException ioe) {
            System.out.println("Se produjo un error de lectura de template:" +ioe.getMessage());
            ioe.printStackTrace();
        }

        return textFromFile;
    }


}
