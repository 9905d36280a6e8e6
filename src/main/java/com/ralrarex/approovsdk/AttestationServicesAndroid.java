/*
 * Forwards attestation, device-state, certificate, pinning and crypto requests to the loaded
 * native library through the single `service` entry point, selecting each operation by an integer
 * code. Most methods build a fresh 29-slot string array, fill only the slots their operation
 * reads, and call `service`. They then unwrap one field of the response and map a null response to
 * null, false or 0. The constructor must load the library and run operation 0 with the callback
 * before any other call. That one callback object is passed on every later call. Each overridden
 * method is synchronized on the instance, so two of them never run `service` at the same time on
 * one object.
 */
package com.ralrarex.approovsdk;

import android.content.Context;

// Android implementation of AttestationServices. Every operation is forwarded to the native library,
// which takes its string arguments in fixed slots of a 29-element array.
class AttestationServicesAndroid extends AttestationServices {
    // the callback handler for the Approov SDK
    private AttestationCallback callback;

    // Loads the native library and initialises it with a new callback. An IllegalArgumentException
    // is thrown if the native library cannot be loaded.
    public AttestationServicesAndroid(Context context) {
        // The library has to be loaded before the first native call below, or that call fails to
        // link.
        try {
            System.loadLibrary("approov");
            callback = new AttestationCallback(context);
            // Initialises the native side with operation 0, the same call `initialize()` makes,
            // handing it the callback that every later call reuses.
            this.service(0, 0, null, null, callback);
        } catch (UnsatisfiedLinkError err) {
            // Only a link failure is converted here; any other error from the native call
            // propagates unchanged.
            throw new IllegalArgumentException("Cannot find libapproov.so native library: "+err);
        }
    }

    @Override
    public synchronized AttestationResult performAttestation(RequestType requestType, final String domainSeparatorString,
            final String requestCreatedAtString, final AttestationRequest attestationRequest,
            final RequestConfig config) {
        // Calibration maps to 2 and attest to 1; any other value, including a null `requestType`,
        // maps to 0 because the comparisons are by reference.
        int configRequestType;
        if (requestType == RequestType.REQUEST_CALIBRATION) {
            configRequestType = 2;
        } else if (requestType == RequestType.REQUEST_ATTEST) {
            configRequestType = 1;
        } else {
            configRequestType = 0;
        }
        // Unset slots stay null. Slot 12 holds the domain separator, slot 1 the creation time,
        // slots 2–8 the request fields, and slots 0, 9–11, 18–21 and 24 the config fields.
        String[] args = new String[29];
        args[12] = domainSeparatorString;
        args[1] = requestCreatedAtString;
        args[2] = attestationRequest.arg2;
        args[3] = attestationRequest.arg3;
        args[4] = attestationRequest.arg4;
        args[5] = attestationRequest.arg5;
        args[6] = attestationRequest.arg6;
        args[7] = attestationRequest.arg7;
        args[8] = attestationRequest.arg8;
        args[0] = config.arg0;
        args[9] = config.arg9;
        args[10] = config.arg10;
        args[11] = config.arg11;
        args[18] = config.arg18;
        args[19] = config.arg19;
        args[20] = config.arg20;
        args[21] = config.arg21;
        args[24] = config.arg24;
        // Unlike most operations, this one passes a nonzero second integer, the request type code
        // chosen above.
        AttestationServicesResponse response = service(2, configRequestType, null, args, callback);
        if (response == null) {
            // A missing native response yields null rather than an exception, so callers must
            // check for it.
            return null;
        } else {
            // All four response fields are copied, so the result carries bytes, a string, a flag
            // and an integer together.
            return new AttestationResult(response.mBytes, response.mString, response.mBool, response.mInt);
        }
    }

    @Override
    public synchronized String getPermissions() {
        // Operation 11 takes no string arguments, so the array is null rather than empty.
        AttestationServicesResponse response = service(11, 0, null, null, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized String getLastAttestationResponse() {
        AttestationServicesResponse response = service(15, 0, null, null, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized long getClockSkew() {
        AttestationServicesResponse response = service(10, 0, null, null, callback);
        // A missing response reads as zero skew, indistinguishable from a real zero.
        return response == null ? 0 : response.mLong;
    }

    @Override
    public synchronized void calibrate(String prefix) {
        String[] args = new String[29];
        // The prefix goes in slot 17, and any response from operation 16 is discarded.
        args[17] = prefix;
        this.service(16, 0, null, args, callback);
    }

    @Override
    public synchronized String getAccountMessageSignature(String token) {
        String[] args = new String[29];
        // Slot 13 is read only by this operation.
        args[13] = token;
        AttestationServicesResponse response = service(1, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized void initialize() {
        // Repeats the constructor's initialisation with the same callback object.
        service(0, 0, null, null, callback);
    }

    @Override
    public synchronized boolean isDeviceRooted() {
        AttestationServicesResponse response = service(3, 0, null, null, callback);
        // With no response the device is reported as not rooted.
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized byte[] fetchPublicKey(String cipherAlgo) {
        String[] args = new String[29];
        // Slot 0 carries the algorithm name here, the same slot `performAttestation` uses for a
        // config field.
        args[0] = cipherAlgo;
        AttestationServicesResponse response = service(4, 0, null, args, callback);
        return response == null ? null : response.mBytes;
    }

    @Override
    public synchronized boolean isApproved(String accountMessageSignature) {
        String[] args = new String[29];
        // Uses slot 14 with operation 12, whereas `isCompromised` puts the same kind of argument
        // in slot 25 with operation 19.
        args[14] = accountMessageSignature;
        AttestationServicesResponse response = service(12, 0, null, args, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized boolean isCompromised(String accountMessageSignature) {
        String[] args = new String[29];
        args[25] = accountMessageSignature;
        AttestationServicesResponse response = service(19, 0, null, args, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized boolean isStickyModeValid(String prefix) {
        String[] args = new String[29];
        args[22] = prefix;
        AttestationServicesResponse response = service(17, 0, null, args, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized boolean isLowPowerMode() {
        AttestationServicesResponse response = service(20, 0, null, null, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized boolean isPfsOnly() {
        AttestationServicesResponse response = service(21, 0, null, null, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized boolean setExchangePins(String version) {
        String[] args = new String[29];
        // Slot 28 is the last index of the 29-element array.
        args[28] = version;
        AttestationServicesResponse response = service(24, 0, null, args, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized String sendDeviceInfo(String token) {
        String[] args = new String[29];
        // Slot 26 is also the prefix slot for `applyAttestationConfig` and `updatePinningConfig`.
        // Each call builds its own array, so no value carries over between calls.
        args[26] = token;
        AttestationServicesResponse response = service(25, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized String storeCertificate(String certificate) {
        String[] args = new String[29];
        args[15] = certificate;
        AttestationServicesResponse response = service(13, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized String updateCertificate(String prefix) {
        String[] args = new String[29];
        args[23] = prefix;
        AttestationServicesResponse response = service(18, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized String applyAttestationConfig(String prefix, String attestationConfig) {
        String[] args = new String[29];
        // The prefix goes in slot 26 and the payload in slot 27, the same layout
        // `updatePinningConfig` uses with a different operation code.
        args[26] = prefix;
        args[27] = attestationConfig;
        AttestationServicesResponse response = service(23, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized void setOption(int option, String value) {
        String[] args = new String[29];
        args[16] = value;
        // The option number travels in the integer argument and its value in slot 16. No result is
        // returned.
        service(14, option, null, args, callback);
    }

    @Override
    public synchronized String updatePinningConfig(String prefix, String cms) {
        String[] args = new String[29];
        args[26] = prefix;
        args[27] = cms;
        AttestationServicesResponse response = service(22, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized String sendDeviceData(String prefix, String deviceData) {
        String[] args = new String[29];
        // The prefix goes in slot 1 and the data in slot 0, the slots `performAttestation` uses
        // for the creation time and a config field.
        args[1] = prefix;
        args[0] = deviceData;
        AttestationServicesResponse response = service(8, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized String confirmValue(String prefix, final AttestationRequest attestationRequest, String value) {
        String[] args = new String[29];
        args[1] = prefix;
        // Copies request fields 2–8 into the same slots `performAttestation` uses.
        args[2] = attestationRequest.arg2;
        args[3] = attestationRequest.arg3;
        args[4] = attestationRequest.arg4;
        args[5] = attestationRequest.arg5;
        args[6] = attestationRequest.arg6;
        args[7] = attestationRequest.arg7;
        args[8] = attestationRequest.arg8;
        // The value occupies slot 0, so it cannot coexist with other slot-0 inputs in this call.
        args[0] = value;
        AttestationServicesResponse response = service(6, 0, null, args, callback);
        return response == null ? null : response.mString;
    }

    @Override
    public synchronized byte[] decrypt(String prefix, final AttestationRequest attestationRequest, byte[] blob) {
        String[] args = new String[29];
        args[1] = prefix;
        args[2] = attestationRequest.arg2;
        args[3] = attestationRequest.arg3;
        args[4] = attestationRequest.arg4;
        args[5] = attestationRequest.arg5;
        args[6] = attestationRequest.arg6;
        args[7] = attestationRequest.arg7;
        args[8] = attestationRequest.arg8;
        // The encrypted data is passed as raw bytes rather than through a string slot, and the
        // result comes back in the byte field.
        AttestationServicesResponse response = service(7, 0, blob, args, callback);
        return response == null ? null : response.mBytes;
    }

    @Override
    public synchronized byte[] sign(String prefix, byte[] data) {
        String[] args = new String[29];
        args[1] = prefix;
        // The data to sign goes in the raw-bytes argument, and only the prefix uses a string slot.
        AttestationServicesResponse response = service(9, 0, data, args, callback);
        return response == null ? null : response.mBytes;
    }

    @Override
    public synchronized boolean verify(byte[] data) {
        // No string slots are needed, so the array argument is null.
        AttestationServicesResponse response = service(5, 0, data, null, callback);
        return response == null ? false : response.mBool;
    }

    @Override
    public synchronized void setAttestationListener(AttestationListener applier) {
        // Makes no native call. The listener is set on the callback object already registered with
        // the native side.
        callback.setListener(applier);
    }

    // Native entry point: the first argument selects the operation to run.
    public native AttestationServicesResponse service(int calledFunction, int updateConfigurationString,
                                               byte[] rawData, String[] stringArgs, AttestationCallback callback);
}
