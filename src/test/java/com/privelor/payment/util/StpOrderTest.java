/*
 * Builds the pipe chain and the filled request for one fixed order from the files in stp/. The
 * monto field is formatted through the "#0.00" pattern mapped to its JSON path. Tests check the
 * chain's field order, the amount's decimal point under a comma locale, the template filling, and
 * the empty result for an unreadable template.
 */
package com.privelor.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jayway.jsonpath.JsonPath;
import java.util.Locale;
import java.util.Map;
import org.junit.Test;

/**
 * Cadena de pipes y request de una orden con los archivos de stp/
 */
public class StpOrderTest {

    private static final String ORDER = "{\"claveRastreo\": \"testteso4\", \"conceptoPago\": \"PENSION\", "
            + "\"cuentaBeneficiario\": \"646180238400099830\", \"empresa\": \"SERV_TESO_CONSO\", "
            + "\"institucionContraparte\": \"90646\", \"institucionOperante\": \"90646\", \"monto\": \"12.5\", "
            + "\"nombreBeneficiario\": \"MARIO SOTO LUNA\", \"referenciaNumerica\": \"100221\", "
            + "\"rfcCurpBeneficiario\": \"ND\", \"tipoCuentaBeneficiario\": \"40\", \"tipoCuentaOrdenante\": \"40\", "
            + "\"tipoPago\": \"1\", \"topologia\": \"V\"}";

    /**
     * Keys are bracket-form JSONPath expressions, and only monto has a pattern, so "12.5" becomes
     * 12.50.
     */
    private static final Map<String, String> DECIMAL_FORMATS = Map.of("$['monto']", "#0.00");

    @Test
    public void pipesFollowTheChainOrderWithEmptyMissingFields() {
        // Fields follow the order in stpP2J.properties, and each field the order lacks leaves an
        // empty slot, e.g. the leading "||" and the six trailing ones.
        assertEquals("||90646|SERV_TESO_CONSO|||testteso4|90646|12.50|1|40||||40|MARIO SOTO LUNA|646180238400099830|ND"
                        + "||||||PENSION||||||100221||V||||||",
                PropsUtil.getPipesFromJSON("stp/stpP2J.properties", ORDER, DECIMAL_FORMATS));
    }

    @Test
    public void amountKeepsThePointInACommaLocale() {
        Locale locale = Locale.getDefault();
        // es-ES uses a comma as decimal separator, so a locale-dependent format would yield 12,50,
        // and the assertion demands 12.50.
        Locale.setDefault(new Locale("es", "ES"));
        try {
            assertEquals("12.50", JsonUtil.evaluateJSONPath(ORDER, "$['monto']", DECIMAL_FORMATS));
        } finally {
            // Restoring the default locale keeps later tests in this JVM unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void requestFillsTheTemplateAndLeavesTheSignature() {
        String request = RequestAssembler.assembleRequest(ORDER, "stp/ordenPago.json", DECIMAL_FORMATS);

        // No "$['" left means every path placeholder in ordenPago.json was replaced.
        assertFalse(request.contains("$['"));
        assertEquals("$V_FIRMA", JsonPath.read(request, "$.firma"));
        assertEquals("12.50", JsonPath.read(request, "$.monto"));
        // The order holds "40" as a string, but the request carries the number 40.
        assertEquals(Integer.valueOf(40), JsonPath.read(request, "$.tipoCuentaOrdenante"));
    }

    @Test
    public void unreadableTemplateGivesAnEmptyRequest() {
        assertTrue(RequestAssembler.assembleRequest(ORDER, "stp/noExiste.json", DECIMAL_FORMATS).isEmpty());
    }
}
