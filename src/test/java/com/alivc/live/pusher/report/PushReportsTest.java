/*
 * Checks each report class's static toMap, which turns an info object into a map of strings. It
 * also checks the class's static eventType and, where the class has more than one public field,
 * its eventName. report() joins these with the map sorted by key, so the result does not depend on
 * map order. Default-built infos show how unset fields print: zeros, empty strings, "null", or -1
 * in the result, stat and error_code entries. Event reports give numbers in decimal, action
 * reports give flags as true/false or on/off, and error reports give sdkError's code in hex but
 * startPushFailed's in decimal.
 */
package com.alivc.live.pusher.report;

import static org.junit.Assert.assertEquals;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class PushReportsTest {

    /** Checks the report class's type, name (null if it has none) and map, sorted by key. */
    private static void report(String expected, Class<?> report, Map<String, String> map) throws ReflectiveOperationException {
        // getFields lists only public fields, so a class with eventType alone prints its name as
        // "null", as PushResultReport and TaskStatReport do.
        Object name = report.getFields().length > 1 ? report.getField("eventName").get(null) : null;
        // get(null) reads a static field; the TreeMap sorts keys so "eh" comes before "value".
        assertEquals(expected, report.getField("eventType").get(null) + " " + name + " " + new TreeMap<>(map));
    }

    @Test
    public void eventReportsGiveNumbersInDecimalAndTextAsGiven() throws Exception {
        AdjustBitrateReport.BitrateInfo bitrate = new AdjustBitrateReport.BitrateInfo();
        bitrate.newEncodeBitrate = 600;
        // Only newEncodeBitrate is set; the three unset bitrates print as 0.
        report("event adjustBitrate {currentEncodeBitrate=0, currentUploadBitrate=0, newEncodeBitrate=600, oldEncodeBitrate=0}",
                AdjustBitrateReport.class, AdjustBitrateReport.toMap(bitrate));
        AdjustFpsReport.FpsInfo fps = new AdjustFpsReport.FpsInfo();
        fps.oldFps = 25;
        report("event adjustFps {newFps=0, oldFps=25}", AdjustFpsReport.class, AdjustFpsReport.toMap(fps));
        PushDelayInfoReport.PushDelayInfo delay = new PushDelayInfoReport.PushDelayInfo();
        delay.totalDelay = 90;
        report("event pushDelayInfo {captureDelay=0, encoderDelay=0, sendDelay=0, totalDelay=90}",
                PushDelayInfoReport.class, PushDelayInfoReport.toMap(delay));
        report("event mediaInfo {mediaInfo=null}", MediaInfoReport.class, MediaInfoReport.toMap(new MediaInfoReport.MediaInfo()));
        StartPushSuccessReport.PushSuccessInfo success = new StartPushSuccessReport.PushSuccessInfo();
        success.url = "artc://x/push/c1";
        report("event startPushSuccess {url=artc://x/push/c1}", StartPushSuccessReport.class, StartPushSuccessReport.toMap(success));
        // Unset infos here give -1 for result and empty strings for key and reason, unlike the
        // zeros in the bitrate, fps and delay reports.
        report("event null {key=, reason=, result=-1}", PushResultReport.class, PushResultReport.toMap(new PushResultReport.PushResultInfo()));
        report("event null {error_code=-1, stat=-1, taskid=}", TaskStatReport.class, TaskStatReport.toMap(new TaskStatReport.TaskStatInfo()));
    }

    @Test
    public void actionReportsGiveFlagsAsTrueFalseOrOnOff() throws Exception {
        ChangeResolutionReport.ResolutionInfo resolution = new ChangeResolutionReport.ResolutionInfo();
        // A null currentResolution prints as "null", while the untouched lastResolution prints as
        // an empty string.
        resolution.currentResolution = null;
        report("action changeResolution {currentResolution=null, lastResolution=}",
                ChangeResolutionReport.class, ChangeResolutionReport.toMap(resolution));
        PlayBgmReport.PlayBgmInfo bgm = new PlayBgmReport.PlayBgmInfo();
        bgm.isOpen = true;
        report("action playBGM {bgmVolume=0, captureVolume=0, isOpen=true}", PlayBgmReport.class, PlayBgmReport.toMap(bgm));
        SetBgmEarsBackReport.BgmEarsBackInfo earsBack = new SetBgmEarsBackReport.BgmEarsBackInfo();
        earsBack.enabled = true;
        earsBack.ehValue = 3;
        // The enabled flag appears as value=on, and ehValue is reported under the key eh.
        report("action setBGMEarsBack {bh=0, eh=3, value=on}", SetBgmEarsBackReport.class, SetBgmEarsBackReport.toMap(earsBack));
        report("action setBGMLoop {value=off}", SetBgmLoopReport.class, SetBgmLoopReport.toMap(new SetBgmLoopReport.BgmLoopInfo()));
        report("action setFlash {isOpen=false}", SetFlashReport.class, SetFlashReport.toMap(new SetFlashReport.FlashInfo()));
        // An unset preview info reports sync=true, so sync does not default to false.
        report("action startPreview {sync=true}", StartPreviewReport.class, StartPreviewReport.toMap(new StartPreviewReport.PreviewInfo()));
        // toMap accepts null here and gives an empty map.
        report("action unmute {}", UnmuteReport.class, UnmuteReport.toMap(null));
    }

    @Test
    public void errorReportsGiveCodesAndMessages() throws Exception {
        SdkErrorReport.ErrorInfo error = new SdkErrorReport.ErrorInfo();
        error.errorCode = 255;
        error.errorMsg = null;
        // 255 is formatted as lower-case hex with a 0x prefix, giving "0xff"; a null message
        // prints as "null".
        report("error sdkError {error_code=0xff, error_msg=null, totalTime=0, totalUploadSize=0}",
                SdkErrorReport.class, SdkErrorReport.toMap(error));
        error.errorCode = -1;
        // A negative code shows as its full 64-bit two's-complement bits, so -1 becomes sixteen f
        // digits.
        assertEquals("0xffffffffffffffff", SdkErrorReport.toMap(error).get("error_code"));
        report("error connectionLost {reason=null}", ConnectionLostReport.class, ConnectionLostReport.toMap(new ConnectionLostReport.ConnectionLostInfo()));
        StartPushFailedReport.PushFailedInfo failed = new StartPushFailedReport.PushFailedInfo();
        failed.errorCode = 33620485;
        // Unlike sdkError, startPushFailed keeps the code in plain decimal.
        report("error startPushFailed {errCode=33620485, errMsg=null}", StartPushFailedReport.class, StartPushFailedReport.toMap(failed));
        report("error sendDataTimeout {}", SendDataTimeoutReport.class, SendDataTimeoutReport.toMap(null));
    }
}
