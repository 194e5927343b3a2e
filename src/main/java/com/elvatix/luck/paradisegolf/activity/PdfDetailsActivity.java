/*
 * Downloads a PDF from the server to external storage and shows it in a PDFView. initView takes
 * the title from "name" and reads "path" and "oid" from the intent, then starts loadDataThreah,
 * which builds the remote URL from path and runs showPDF on that background thread. showPDF saves
 * the file as oid + "_golf.pdf" in the golf_pdf folder, overwrites path with the local file path,
 * and sends message 200. The Handler, created on the UI thread in initView, then calls display
 * with that path. Order matters, because path holds the remote relative path until showPDF
 * overwrites it.
 */
package com.elvatix.luck.paradisegolf.activity;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.joanzapata.pdfview.PDFView;
import com.elvatix.luck.paradisegolf.R;
import com.elvatix.luck.paradisegolf.utils.Tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PDF查看界面
 */
@InjectLayer(parent = R.id.rl_body_main, value = R.layout.activity_pdf_details)
public class PdfDetailsActivity extends BaseActivity {

    @InjectView
    PDFView pdfView;
    @InjectView
    TextView tv_msg;

    public static final String ABOUT_FILE = "about.pdf";
    String pdfName = ABOUT_FILE;
    /**
     * This is the page passed to defaultPage in display; it is reset to 1 only when display is
     * asked to jump to the first page.
     */
    private Integer pageNumber = 1;

    private Handler handler;
    private String oid = "";
    private String path = "";

    @Override
    public void initView() {
        String name = getIntent().getStringExtra("name");
        path = getIntent().getStringExtra("path");
        oid = getIntent().getStringExtra("oid");
        if (!Tools.isNull(name)) {
            setTitle(name);
        } else {
            setTitle("定制旅游");
        }

        // The Handler is built in initView on the UI thread, so handleMessage, and through it
        // display's PDFView calls, run there while the download thread only sends messages. Any
        // code other than 200, such as the 0 sent when the thread ends, is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        display(path, false);
                        break;
                    default:
                        break;
                }
            }
        };

        if (!Tools.isNull(pageNumber)) {
            loadDataThreah ldt = new loadDataThreah();
            ldt.start();
        } else {
            tv_msg.setText("加载体检报告失败，请联系云帆客服！");
        }
    }

    private void display(String assetFileName, boolean jumpToFirstPage) {
        if (jumpToFirstPage) {
            pageNumber = 1;
        }

        File file = new File(assetFileName);

        pdfView.fromFile(file)
                .defaultPage(pageNumber)
                .load();
    }

    public void showPDF(String urlpath) throws Exception {
        URL url = new URL(urlpath);
        String target = createDir(oid + "_golf.pdf");
        // Both paths are canonicalized so that ".." or separators inside oid are resolved before
        // the comparison. A target not beneath golf_pdf throws before any download starts, and run
        // catches and prints the exception.
        File baseDir = new File(Environment.getExternalStorageDirectory().getPath() + "/golf_pdf").getCanonicalFile();
        File targetFile = new File(target).getCanonicalFile();
        if (!targetFile.getPath().startsWith(baseDir.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + oid);
        }
        // From here on, path names the local file that the 200 handler loads.
        path = target;

        byte[] buffer = new byte[8 * 1024];
        int length = 0;
        int ava = 0;
        double ratio;
        long start = System.currentTimeMillis();

        try {
            HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
            // The length comes from this connection, while the bytes are read from a separate
            // stream opened by url.openStream.
            double fileLength = urlcon.getContentLength();

            BufferedInputStream bin = new BufferedInputStream(url.openStream());
            BufferedOutputStream bout = new BufferedOutputStream(new FileOutputStream(path));
            while ((length = bin.read(buffer)) > -1) {
                bout.write(buffer, 0, length);
                ava += length;
                //百分比
                ratio = (ava / fileLength) * 100.0;
                int progress = (int) Math.floor(ratio);

                // 已用毫秒数，至少为1，避免除以零
                long elapsed = Math.max(1L, System.currentTimeMillis() - start);
                // The speed is bytes per millisecond, roughly kilobytes per second: 16384 bytes in
                // 8 ms gives 2048.
                long speed = (long) (ava / elapsed);

                System.out.println("Download: " + ava + " byte(s)" + "    avg speed: " + speed + "  (kb/s)");
            }

            bout.flush();
            bout.close();
            // This is sent only after every byte is written, flushed and closed; an IOException
            // during the download skips it, so display is not called.
            handler.sendEmptyMessage(200);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在sdcard创建文件
     *
     * @param filename
     * @return
     */
    private String createDir(String filename) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath() + "/golf_pdf";
        File path1 = new File(path);
        if (!path1.exists()) {
            path1.mkdirs();
        }

        return path + "/" + filename;
    }

    /**
     * 判断文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // Checks the same golf_pdf folder that createDir uses; any exception is reported as the
        // file being absent.
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/golf_pdf";
            File f = new File(path + "/" + strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    class loadDataThreah extends Thread {
        @Override
        public void run() {
            try {
                // At this point path is still the intent value, appended to the site root before
                // resolveUrl is applied.
                showPDF(com.elvatix.luck.paradisegolf.http_data.BaseGetDataController.resolveUrl("http://www.sportapp.example/" + path));
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(0);
        }
    }
}
