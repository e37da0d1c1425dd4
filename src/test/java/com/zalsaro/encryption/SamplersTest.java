/*
 * Runs the Encrypt_Data and Decrypt_Data JMeter samplers directly, outside a test plan. Each test
 * installs the variables of the current thread's JMeter context, runs a sampler with a
 * JavaSamplerContext, then reads what the sampler stored: encdata after encryption, response after
 * decryption. Failures show up as an unsuccessful result with response code 500, not as a thrown
 * exception.
 */
package com.zalsaro.encryption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jmeter.threads.JMeterContextService;
import org.apache.jmeter.threads.JMeterVariables;
import org.junit.Test;

public class SamplersTest {

    /**
     * Samplers write into the thread's context variables, so a new instance for each test keeps
     * values from leaking between tests.
     */
    private static JMeterVariables freshVariables() {
        JMeterVariables vars = new JMeterVariables();
        JMeterContextService.getContext().setVariables(vars);
        return vars;
    }

    private static JavaSamplerContext encryptContext() {
        // Starts from the sampler's own default parameters so that only the two overridden values
        // vary.
        Map<String, String> params = new Encrypt_Data().getDefaultParameters().getArgumentsAsMap();
        params.put("reservationId", "737545992");
        params.put("txnAmount", "59");
        Arguments args = new Arguments();
        params.forEach(args::addArgument);
        return new JavaSamplerContext(args);
    }

    @Test
    public void encryptDataPutsEncdataThatDecryptsToItsParameters() {
        JMeterVariables vars = freshVariables();

        SampleResult result = new Encrypt_Data().runTest(encryptContext());

        assertTrue(result.isSuccessful());
        String decrypted = AESUtil.decrypt((String) vars.getObject("encdata"));
        // A substring check, because the other default parameters and the trailing checkSum also
        // appear in the decrypted JSON.
        assertTrue(decrypted, decrypted.contains("\"reservationId\":\"737545992\",\"txnAmount\":\"59\""));
    }

    @Test
    public void encryptDataWithoutVariablesFailsWith500() {
        // With no variables the sampler has nowhere to store encdata, and the test expects it to
        // report failure instead of throwing.
        JMeterContextService.getContext().setVariables(null);

        SampleResult result = new Encrypt_Data().runTest(encryptContext());

        assertFalse(result.isSuccessful());
        assertEquals("500", result.getResponseCode());
    }

    @Test
    public void decryptDataPutsTheJsonResponse() {
        JMeterVariables vars = freshVariables();
        Arguments args = new Arguments();
        args.addArgument("encdata", AESUtil.encrypt("a=1"));

        assertTrue(new Decrypt_Data().runTest(new JavaSamplerContext(args)).isSuccessful());
        assertTrue(((String) vars.getObject("response")).startsWith("{\"a\":\"1\",\"checkSum\":\""));
    }

    @Test
    public void decryptDataOfBadEncdataFailsWith500() {
        freshVariables();
        Arguments args = new Arguments();
        args.addArgument("encdata", "not hex");

        SampleResult result = new Decrypt_Data().runTest(new JavaSamplerContext(args));

        assertFalse(result.isSuccessful());
        assertEquals("500", result.getResponseCode());
    }
}
