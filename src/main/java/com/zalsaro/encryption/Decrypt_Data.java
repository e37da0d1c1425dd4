/*
 * JMeter Java sampler that decrypts the hex string in its encdata parameter through
 * AESUtil.decrypt and stores the rebuilt text in the thread's response variable. The call is timed
 * as one sample. On failure the sample is marked unsuccessful and the stack trace becomes the
 * response body.
 */
package com.zalsaro.encryption;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jmeter.threads.JMeterContextService;
import org.apache.jmeter.threads.JMeterVariables;

public class Decrypt_Data extends AbstractJavaSamplerClient {

    public Arguments getDefaultParameters() {
        Arguments params = new Arguments();

        // Defaults to empty, so the test plan must supply the ciphertext, for example ${encdata}
        // as produced by Encrypt_Data.
        params.addArgument("encdata", "");

        return params;
    }

    public SampleResult runTest(JavaSamplerContext context) {

        SampleResult result = new SampleResult();

        try {

            // The timed span covers only the decryption and the variable store.
            result.sampleStart();

            String encdata = context.getParameter("encdata");

            String decryptResponse = AESUtil.decrypt(encdata);

            JMeterVariables vars = JMeterContextService.getContext().getVariables();

            // Later elements in the same thread can read the result as ${response}.
            vars.putObject("response", decryptResponse);

            JMeterContextService.getContext().setVariables(vars);

            result.sampleEnd();
            result.setSuccessful(true);
            result.setResponseMessage("");

        } catch (Exception e) {

            // sampleEnd is also called on failure, so a failed sample still records its elapsed
            // time.
            result.sampleEnd();
            result.setSuccessful(false);

            result.setResponseMessage("Exception: " + e);

            //Show stack trace in response body
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            result.setResponseData(stringWriter.toString());
            result.setDataType("text");
            // Response code 500 is set only on failure; a successful sample keeps the default.
            result.setResponseCode("500");

        }

        return result;

    }
}
