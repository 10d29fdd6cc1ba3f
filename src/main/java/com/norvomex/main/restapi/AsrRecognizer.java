/*
 * Sends a recorded audio file to a REST speech-recognition endpoint and reports the text back to
 * the UI thread. Callers set the format, sample rate and path with the chained setters, then call
 * startRecog, which runs on a new thread. There it loads the key pair from app metadata, checks
 * the network and gets a token through TokenHolder. It then posts the audio either raw or
 * base64-encoded inside JSON and parses the reply. Outcomes are posted as a Message to
 * AppConst.getUIHandler(): 901 with the first result string, -801 for no network or no token, and
 * 900 for other failures.
 */
package com.norvomex.main.restapi;

import android.os.Message;
import android.text.TextUtils;

import com.norvomex.main.AppConst;
import com.norvomex.main.Norvomex;
import com.norvomex.main.util.CheckNet;
import com.norvomex.main.util.LogUtil;
import com.norvomex.main.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 使用ASR RESTful API进行语音识别。
 *
 */
public class AsrRecognizer {
    //文件路径
    private volatile String filename = "";
    //音频格式
    private String format = "amr";
    /**
     * Static, so a key pair loaded by one instance is reused by all instances until destroy clears
     * it.
     */
    private static String appKey="";
    private static String secretKey = "";

    /**
     * Created on the first startRecog and kept, so its token is reused by later recognitions on
     * this instance.
     */
    private TokenHolder holder;

    /**
     * ASR RESTful API参数dev_pid
     */
    private final int dev_pid = 1537;

    /**
     * ASR RESTful API参数cuid
     */
    private String cuid = "1234567JAVA";

    /**
     * ASR RESTful API 采样率
     */
    private int rate = 8000;

    /**
     * ASR RESTful API地址
     */
    private final String url = "https://vop.baidu.com/server_api";

    /**
     * 是否以POST raw方式发送请求，否则以POST json方式发送
     */
    public boolean methodRaw = false;


    public AsrRecognizer setFormat(String format) {
        this.format = format;
        return this;
    }

    public AsrRecognizer setSampleRate(int rate) {
        this.rate = rate;
        return this;
    }

    public AsrRecognizer setFilePath(String filepath) {
        // Replaces every ".wav" in the path with ".amr", so a/rec.wav becomes a/rec.amr; the
        // format field is set separately.
        filename = filepath.replace(".wav",".amr");
        return this;
    }

    /**
     * Emptying the static keys makes the next startRecog on any instance fetch them from metadata
     * again; holder is not reset.
     */
    public void destroy(){
        filename ="";
        appKey="";
        secretKey="";
    }

    /**
     * Posts a new Message with the code in what and the text in obj; receivers branch on what.
     */
    private void sendMessage(int what, String messageText) {
        Message message =new Message();
        message.what=what;
        message.obj=messageText;
        AppConst.getUIHandler().sendMessage(message);
        LogUtil.i("XBLYY_SOUND_RECOG","sendMessage recog msg:"+what);
    }
/**
 * Each call starts its own thread and returns at once. The early checks, the success path and the
 * caught exceptions each end with one message.
 */
public void startRecog(){
    new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                LogUtil.i("XBLYY_SOUND_RECOG","AsrRecognizer run--->1");


                // Keys are read from metadata only when an earlier call has not already loaded
                // them.
                if(TextUtils.isEmpty(appKey))
                    appKey = Utils.getMetaValue(Norvomex.instance, "com.baidu.speech.API_KEY");
                if(TextUtils.isEmpty(secretKey))
                     secretKey = Utils.getMetaValue(Norvomex.instance, "com.baidu.speech.SECRET_KEY");
                if(TextUtils.isEmpty(appKey)||TextUtils.isEmpty(secretKey)){
                    LogUtil.i("XBLYY_SOUND_RECOG","as startRecog:appKey or secretKey is null--->");
                    sendMessage(900, "");
                    return;
                }
                // A zero from CheckNet is treated as no network.
                if(CheckNet.checkNet(Norvomex.instance)==0){
                    LogUtil.i("XBLYY_SOUND_RECOG","as startRecog:NO_NETWORK--->");
                    sendMessage(-801, "");
                    return;
                }


                LogUtil.i("XBLYY_SOUND_RECOG","AsrRecognizer run--->2");
                String result = null;
                long start = System.currentTimeMillis();

                if(holder==null)
                    holder = new TokenHolder(appKey, secretKey, "audio_voice_assistant_get");
                // An empty token triggers one refresh; if the token is still empty, the request is
                // abandoned with -801.
                if (TextUtils.isEmpty(holder.getToken())){
                    holder.resfresh();
                    if (TextUtils.isEmpty(holder.getToken())) {
                        LogUtil.i("XBLYY_SOUND_RECOG","as startRecog:token is null--->");
                        sendMessage(-801, "");
                        return;
                    }
                }
                LogUtil.i("XBLYY_SOUND_RECOG","AsrRecognizer run--->token ok");
                // methodRaw chooses how the body is encoded; the JSON form is the default.
                if (methodRaw) {
                    result = runRawPostMethod(holder.getToken());
                } else {
                    result = runJsonPostMethod(holder.getToken());
                }
                LogUtil.i("XBLYY_SOUND_RECOG","result:"+result+",\ncost time:" + (System.currentTimeMillis() - start));
                // Success needs a non-empty result array, and its first entry is sent with 901.
                // Any other reply falls through to the 900 message.
                JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
                if(json!=null&&!json.isNull("result")) {
                    JSONArray array = json.optJSONArray("result");
                    if (array!=null&&array.length()>0) {
                        LogUtil.i("XBLYY_SOUND_RECOG", "AsrRecognizer run--->3");
                        sendMessage(901, array.optString(0));
                        return;
                    }
                }


            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.i("XBLYY_SOUND_RECOG","IOException:"+e.getMessage());
            } catch (SoundRecogException e) {
                e.printStackTrace();
                LogUtil.i("XBLYY_SOUND_RECOG","SoundRecogException:"+e.getMessage());
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i("XBLYY_SOUND_RECOG","JSONException:"+e.getMessage());
            }
            LogUtil.i("XBLYY_SOUND_RECOG","AsrRecognizer run--->4");
            sendMessage(900, "");
        }
    }).start();
}
    /**
     * 使用原生HttpURLConnection发送POST raw请求，body为音频原始数据。
     *
     * @return
     * @throws SoundRecogException
     * @throws IOException
     */
    private String runRawPostMethod(String token) throws IOException, SoundRecogException {
        // Parameters go in the query string, with cuid URL-encoded; audio type and rate travel in
        // Content-Type, for example audio/amr; rate=8000.
        String interactUrl = url + "?cuid=" + ConnUtil.urlEncode(cuid) + "&dev_pid=" + dev_pid + "&token=" + token;
        byte[] content = getFileContent(filename);

        HttpURLConnection conn = (HttpURLConnection) new URL(interactUrl).openConnection();
        // A 5 s connect timeout and an 8 s read timeout; a timeout surfaces as an IOException,
        // which startRecog reports as 900.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(8000);
        conn.setRequestProperty("Content-Type", "audio/" + format + "; rate=" + rate);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.getOutputStream().write(content);
        conn.getOutputStream().close();
        return ConnUtil.getResponseString(conn);
    }


    /**
     * 发送POST json请求，POST请求的body中只能包含json数据。这里audio做base64
     *
     * @return 服务器返回的字符串
     * @throws IOException
     * @throws SoundRecogException
     */
    public String runJsonPostMethod(String token) throws SoundRecogException, IOException {
        // The JSON body carries the same parameters plus len and speech. len is the raw byte count
        // before encoding, and speech is the base64 text.
        byte[] content = getFileContent(filename);
        String speech = base64Encode(content);

        JSONObject obj = new JSONObject();
        try {
            obj.put("dev_pid", dev_pid);
            obj.put("format", format);
            obj.put("rate", rate);
            obj.put("token", token);
            obj.put("cuid", cuid);
            obj.put("channel", "1");
            obj.put("len", content.length);
            obj.put("speech", speech);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(8000);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setDoOutput(true);
        // Closing the output stream completes the body before ConnUtil reads the response.
        conn.getOutputStream().write(obj.toString().getBytes());
        conn.getOutputStream().close();
        return ConnUtil.getResponseString(conn);
    }


    /**
     * 读取文件内容
     *
     * @param filePath 文件路径
     * @return byte[] 文件内容
     * @throws SoundRecogException
     * @throws IOException
     */
    private byte[] getFileContent(String filePath) throws SoundRecogException, IOException {
        File file = new File(filePath);

        // A missing or unreadable file becomes a SoundRecogException, which startRecog reports as
        // 900.
        if (!file.canRead()) {
            System.err.println("文件不存在或者不可读: " + file.getAbsolutePath());
            throw new SoundRecogException("file cannot read: " + file.getAbsolutePath());
        }

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);

            byte[] bytes = ConnUtil.getInputStreamContent(inputStream);

            return bytes;

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 对字节数组字符串进行Base64编码，返回字符串
     *
     * @param byteArray
     * @return
     */
    private String base64Encode(byte[] byteArray) {
        // Base64Util returns a char array, which is wrapped in a String for the JSON speech field.
        char[] result = Base64Util.encode(byteArray);
        return new String(result);
    }

}
