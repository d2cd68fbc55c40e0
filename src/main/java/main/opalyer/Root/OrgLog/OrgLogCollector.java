/*
 * Stores error text as files under the app's files/log directory and sends it to the feedback
 * endpoint, deleting each file once its upload reports success. dealLog writes and uploads one
 * entry on a new thread. dealAllLog later retries every file still in the folder, including those
 * written by addwriteFileSdcard, which only appends locally. Path is built from
 * MyApplication.appContext, so the first NewInstance call must come after the application's init.
 */
package main.opalyer.Root.OrgLog;

import com.orange.player.MyApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

import main.opalyer.Root.nl.FeedBackModel;
import main.opalyer.network.data.DResult;
import main.opalyer.rbrs.utils.FileUtils;
import main.opalyer.rbrs.utils.NetworkUtils;
import main.opalyer.rbrs.utils.TimeUtils;

public class OrgLogCollector {
    private String TAG = "OrgLogCollector";
    private static OrgLogCollector orgLogCollector;
    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static OrgLogCollector NewInstance() {
        if (orgLogCollector == null) {
            synchronized (OrgLogCollector.class) {
                if (orgLogCollector == null) {
                    orgLogCollector = new OrgLogCollector();
                }
            }
        }
        return orgLogCollector;
    }

    /**
     * Evaluated once, when the instance is built, and it throws if MyApplication.appContext is
     * still null at that point.
     */
    public String Path = MyApplication.appContext.getFilesDir().getAbsolutePath() + "/log/";

    public void dealAllLog(){
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File dir = new File(Path);
                    // 日志文件夹存在时，逐个上传其中的日志
                    if (dir.exists()) {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        File[] files = dir.listFiles();
                        // Each file is read whole and uploaded on its own, and a failure on one
                        // file is caught so the loop goes on to the rest.
                        for(File f : files){
                            try {
                                if(f.exists()){
                                    uploadLogs(f.getAbsolutePath(),readTxt(f));
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }).start();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public synchronized void dealLog(final String log) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs the write and upload on a fresh thread so the caller never waits on disk or
                // network; synchronized guards only starting the thread, not the write itself.
                writeFileSdcard(log);
            }
        }).start();
    }

    public void finishApp(){
        ((MyApplication)MyApplication.appContext).exit();
    }

    /**
     * 报错写本地文件
     */
    private void writeFileSdcard(String log) {
        try {
            String now = TimeUtils.getCurTimeString();
            // The name is the current time string, so a second entry with the same string reuses
            // the file, and the non-append stream replaces its earlier content.
            String fileName = Path + now + ".txt";
            File file = new File(fileName) ;
            File pFile = file.getParentFile();
            if(!pFile.exists()){
                pFile.mkdirs();
            }
            file.createNewFile();
            FileOutputStream fout = new FileOutputStream(fileName);
            byte[] bytes = log.getBytes();
            fout.write(bytes);
            fout.close();
            OLog.d(TAG, "write success __filename:" + fileName);
            // Uploads right after writing; on success uploadLogs deletes the file just written,
            // and otherwise the file stays for dealAllLog.
            uploadLogs(fileName,log);
        } catch (Exception e) {
            e.printStackTrace();
            OLog.e(TAG, "error"+e.toString());
        }

    }

    /**
     * 错误信息录入本地文件
     * @param content 错误信息
     */
    public void addwriteFileSdcard(String content) {
        BufferedWriter out = null;
        try {
            // Each entry ends with a row of asterisks so that several entries appended to the same
            // per-second file stay separable.
            String text = content + "*********************************************\n";
            String fileName = Path + TimeUtils.getCurTimeString(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")) + ".txt";
            new File(Path).mkdirs();
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName, true)));
            out.write(text);
        } catch ( Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean uploadLogs(final String fileName,final String stackTrace) {
        try {
            // Offline, no upload is tried; the method returns false and the file is kept.
            if (NetworkUtils.isConnected(MyApplication.appContext)) {
                FeedBackModel mModel = new FeedBackModel();
                DResult result = mModel.suggest(stackTrace);
                // Only a non-null, successful result deletes the file, and any exception also
                // leaves it in place.
                if (result != null && result.isSuccess()) {
                    OLog.d(TAG, stackTrace+"upload success __filename:" + fileName);
                    FileUtils.deleteFile(new File(fileName));
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private  String readTxt(File file){
        String result = "" ;
        if (file.exists()) {
            try {
                InputStreamReader isr = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader br = new BufferedReader(isr);
                String line = null;

                while ((line = br.readLine()) != null) {
                    // Every line, including the last, is rejoined with a newline; on a read error
                    // the partial text is dropped and an empty string is returned.
                    result += line + "\n";
                }
                br.close();
                OLog.d(TAG, "read  success :"+result);
            } catch (IOException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }


}
