/*
 * JMeter Java sampler that builds payment request fields from its parameters into a fixed-order,
 * pipe-separated key=value string. It encrypts that string with AESUtil.encrypt, which also
 * appends the checksum, and stores the uppercase hex result in the thread variable encdata.
 * Decrypt_Data can read the value back when its encdata parameter references that variable.
 * Exceptions mark the sample failed, with the stack trace as response data and response code 500.
 */
package com.zalsaro.encryption;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.jmeter.config.Arguments;
import org.apache.jmeter.protocol.java.sampler.AbstractJavaSamplerClient;
import org.apache.jmeter.protocol.java.sampler.JavaSamplerContext;
import org.apache.jmeter.samplers.SampleResult;
import org.apache.jmeter.threads.JMeterContextService;
import org.apache.jmeter.threads.JMeterVariables;

public class Encrypt_Data extends AbstractJavaSamplerClient {

    public Arguments getDefaultParameters() {

        // The txnDate default is formatted as year, month and day digits with no separators, at
        // the moment the parameter list is built.
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String currentDate = dateFormat.format(date);

        Arguments params = new Arguments();

        params.addArgument("merchantCode", "MERCHANT_CODE");
        // Empty defaults still produce the key with no value, for example reservationId=|.
        params.addArgument("reservationId", "");
        params.addArgument("txnAmount", "");
        params.addArgument("currencyType", "INR");
        params.addArgument("appCode", "BOOKING");
        params.addArgument("pymtMode", "Internet");
        params.addArgument("txnDate", currentDate);
        params.addArgument("securityId", "CRIS");
        params.addArgument("RU", "https://payments.example/eticketing/BankResponse");
        params.addArgument("publicKeyPath", "F://Northwind//public.key");

        return params;
    }

    public SampleResult runTest(JavaSamplerContext context) {

        SampleResult result = new SampleResult();

        try {

            result.sampleStart();

            // Every field except RU ends with a pipe. A parameter missing from the context comes
            // back null and is concatenated as the text null.
            String merchantCode = "merchantCode=" + context.getParameter("merchantCode") + "|";

            String reservationId = "reservationId=" + context.getParameter("reservationId") + "|";

            String txnAmount = "txnAmount=" + context.getParameter("txnAmount") + "|";

            String currencyType = "currencyType=" + context.getParameter("currencyType") + "|";

            String appCode = "appCode=" + context.getParameter("appCode") + "|";

            String pymtMode = "pymtMode=" + context.getParameter("pymtMode") + "|";

            String txnDate = "txnDate=" + context.getParameter("txnDate") + "|";

            String securityId = "securityId=" + context.getParameter("securityId") + "|";

            // RU comes last and has no trailing pipe, so the string does not end in a separator
            // before the checksum is appended.
            String RU = "RU=" + context.getParameter("RU");

            String requestSrc = merchantCode + reservationId + txnAmount + currencyType + appCode + pymtMode + txnDate + securityId + RU;

            // Failures arrive as IllegalStateException, which the catch below turns into a failed
            // sample.
            String encdata = AESUtil.encrypt(requestSrc);

            JMeterVariables vars = JMeterContextService.getContext().getVariables();

            // Stored as a String under encdata so that later samplers in the same thread can
            // reference ${encdata}.
            vars.putObject("encdata", encdata);

            JMeterContextService.getContext().setVariables(vars);

            result.sampleEnd();
            result.setSuccessful(true);
            result.setResponseMessage("");

        } catch (Exception e) {

            // Timing is closed on failure too, so failed samples still report elapsed time.
            result.sampleEnd();
            result.setSuccessful(false);

            result.setResponseMessage("Exception: " + e);

            //Show stack trace in response body
            StringWriter stringWriter = new StringWriter();
            e.printStackTrace(new PrintWriter(stringWriter));
            result.setResponseData(stringWriter.toString());
            result.setDataType("text");
            result.setResponseCode("500");

        }

        return result;

    }
}
