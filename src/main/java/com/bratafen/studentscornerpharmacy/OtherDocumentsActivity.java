/*
 * Shows a list of downloadable PDF materials built from a JSON array passed in the launching
 * intent's "result" extra, and lets the user open or fetch each one. onCreate parses the array
 * into OtherMaterialDetail entries in materialsList, and the adapter reads that list by position
 * to build each row in the shared face typeface. A row's download button either opens an existing
 * copy under the iGURU folder of external storage through a viewer intent, or shows the progress
 * dialog and starts DownloadFileOtherDocuments. That task writes the file in the background, then
 * back on the main thread dismisses the same dialog and reports the outcome with a toast.
 * isInsideFolder guards both paths so a file name cannot resolve outside that folder.
 */
package com.bratafen.studentscornerpharmacy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.bratafen.studentscornerpharmacy.Utils.UtilConstants;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds state that the inner adapter and download task read directly: materialsList for rows, face
 * for row fonts and dialog for download progress.
 */
public class OtherDocumentsActivity extends AppCompatActivity {
    LottieAnimationView animationView;
    ListView materialListView;
    UtilConstants utilConstants;
    /**
     * Filled once by fetchListDataMaterials, and adapter positions index straight into it.
     */
    List<OtherMaterialDetail> materialsList = new ArrayList<>();
    /**
     * Raw JSON array text from the intent; when it is null no list is built and the screen stays
     * empty.
     */
    String result = null;
    static ProgressDialog progressDialog;
    Context context;
    /**
     * Created by showDialogProcess and dismissed by the download task's onPostExecute, so it must
     * be shown before the task starts.
     */
    Dialog dialog;
    Typeface face;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_other_documents);

        context = this;

        result = getIntent().getStringExtra("result");

        materialListView = (ListView) findViewById(R.id.listView_othermaterial);

        // Parsing runs before face is created below; rows read face only when getView runs during
        // layout, which comes after onCreate.
        if (result != null) {
            fetchListDataMaterials();
        }
        Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_othermaterial);
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Other Materials");

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        face = Typeface.createFromAsset(this.getAssets(), "circularstdbook.otf");

        utilConstants = new UtilConstants(context);

    }

    /**
     * Converts result into one OtherMaterialDetail per array element, in array order, then
     * attaches the adapter. Each element needs category, date_of_event, purpose and pdf_link;
     * getString throws on a missing key, which ends the loop and skips setAdapter, so nothing is
     * listed. An empty array "[]" yields an empty list with the adapter still set.
     */
    private void fetchListDataMaterials() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray(result);

            Log.e("length of array", "" + jsonArray.length());


            for (int i = 0; i < jsonArray.length(); i++) {
                // Re-parses the element from its string form, so each element must itself be a
                // JSON object; a plain string or number element throws here.
                jsonObject = new JSONObject("" + jsonArray.get(i));
                String category = jsonObject.getString("category");
                String dateOfEvent = jsonObject.getString("date_of_event");
                String purpose = jsonObject.getString("purpose");
                String pdfLink = jsonObject.getString("pdf_link");


                materialsList.add(new OtherMaterialDetail(category, dateOfEvent, purpose, pdfLink));
            }

            materialListView.setAdapter(new OtherMaterialListViewAdapter(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads one file. The parameters are the URL first and the target file name second, and
     * the String result is the status shown to the user.
     */
    private class DownloadFileOtherDocuments extends AsyncTask<String, String, String> {

        /**
         * Runs on the main thread before doInBackground. It installs a newly initialised TLS
         * context as the process-wide default socket factory, which affects every later
         * HttpsURLConnection and not only this download. If TLS is unavailable, the exception is
         * printed and the default factory is left as it was.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            SSLContext sslc = null;
            try {
                sslc = SSLContext.getInstance("TLS");
                try {
                    // null trust managers: the platform's default certificate validation applies
                    sslc.init(null, null, new java.security.SecureRandom());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
                HttpsURLConnection.setDefaultSSLSocketFactory(sslc.getSocketFactory());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // Example: a URL with the name "Lab Notes.pdf" is written to the iGURU folder of
            // external storage as Lab Notes.pdf.
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
            File folder = new File(extStorageDirectory, "iGURU");
            // The result of mkdirs is ignored, so an already existing folder is fine.
            folder.mkdirs();

            File pdfFile = new File(folder, fileName);
            // Refuses names that resolve outside the folder, such as "../x.pdf", and returns
            // "Failed" without touching the network.
            if (!isInsideFolder(folder, pdfFile)) {
                return "Failed";
            }

            try {
                // A failure to create the empty file is only logged; the download is still
                // attempted.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The status is passed back unchanged, and onPostExecute treats only a
            // case-insensitive "Success" as success.
            String status = FileDownloader.downloadFile(OtherDocumentsActivity.this, fileUrl, pdfFile);
            return status;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Relies on showDialogProcess having run before execute, as the row's click handler
            // does.
            dialog.dismiss();
            if (s.equalsIgnoreCase("Success")) {
                Toasty.success(OtherDocumentsActivity.this, "Download Completed Successfully!", Toast.LENGTH_SHORT).show();
            } else {
                Toasty.error(OtherDocumentsActivity.this, "Download Failed!.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Adapts materialsList for the ListView. It inflates a new row on every getView call and does
     * not reuse the recycled view argument.
     */
    private class OtherMaterialListViewAdapter extends BaseAdapter {
        Context context;

        public OtherMaterialListViewAdapter(Context mContext) {
            context = mContext;
        }

        @Override
        public int getCount() {
            return materialsList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the OtherMaterialDetail; callers that need the
            // entry must index materialsList.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = layoutInflater.inflate(R.layout.custom_material_bookview, viewGroup, false);

            CardView view1 = vi.findViewById(R.id.card_view);
            TextView topic_name = vi.findViewById(R.id.textView_topic);
            TextView discrip_name = vi.findViewById(R.id.textView_discrip);
            ImageButton imb_download = vi.findViewById(R.id.download_img_btn);

            topic_name.setTypeface(face);
            discrip_name.setTypeface(face);

            final OtherMaterialDetail materialDetail = materialsList.get(position);

            // The title reads "purpose(category)"; for example, purpose "Seminar" with category
            // "Workshop" shows "Seminar(Workshop)".
            topic_name.setText(materialDetail.purpose + "(" + materialDetail.category + ")");
            discrip_name.setText(materialDetail.date_of_event);


            imb_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The local name is purpose plus ".pdf", the same name the download uses, so a
                    // finished download is found here the next time. For example, "Seminar" maps
                    // to iGURU/Seminar.pdf.
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/iGURU/" + materialDetail.purpose + ".pdf");
                    // Opens only a file that exists and stays inside the folder. Every other case
                    // falls to the download branch, where a name that escapes the folder ends as
                    // "Failed".
                    if (pdfFile.exists() && isInsideFolder(new File(Environment.getExternalStorageDirectory(), "iGURU"), pdfFile)) {

                        if (Build.VERSION.SDK_INT < 24) {
                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            try {
                                startActivity(pdfIntent);
                            } catch (ActivityNotFoundException e) {
                                Toasty.error(OtherDocumentsActivity.this, "No app found to open the PDF!", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (FileUriExposedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // From API 24 on, the file is shared through the FileProvider
                            // authority with a read grant. If the file is gone by this point, the
                            // intent carries no data and is still started.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            try {
                                Uri filePath = Uri.fromFile(pdfFile);

                                // decode encoded spaces so the path matches the file on disk
                                String str = filePath.toString();
                                str = str.replaceAll("%20", " ");
                                if (Build.VERSION.SDK_INT < 24) {
                                    intent.setDataAndType(Uri.parse(str), "application/pdf");
                                } else {
                                    Uri uri = Uri.parse(str);
                                    File file = new File(uri.getPath());
                                    if (file.exists()) {
                                        // The authority must match a provider declared for the
                                        // app, or getUriForFile throws IllegalArgumentException,
                                        // which is caught below.
                                        uri = FileProvider.getUriForFile(context, "com.bratafen.studentscornerpharmacy.provider", file);
                                        intent.setDataAndType(uri, "application/pdf");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                }
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toasty.error(OtherDocumentsActivity.this, "No app found to open the PDF!", Toast.LENGTH_SHORT).show();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (FileUriExposedException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // The dialog comes first because the task's onPostExecute dismisses this
                        // dialog.
                        showDialogProcess();
                        new DownloadFileOtherDocuments().execute(materialDetail.pdf_link, materialDetail.purpose + ".pdf");
                    }

                }
            });

            return vi;

        }
    }

    private class OtherMaterialDetail {
        String category;
        String date_of_event;
        String purpose;
        String pdf_link;


        OtherMaterialDetail(String category, String date_of_event, String purpose, String pdf_link) {
            this.category = category;
            this.date_of_event = date_of_event;
            this.purpose = purpose;
            this.pdf_link = pdf_link;
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator appended to
     * base keeps a sibling such as iGURU2 from matching: with folder /sdcard/iGURU, the file
     * /sdcard/iGURU2/a.pdf fails the prefix "/sdcard/iGURU/". The folder itself also fails, and
     * any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Replaces dialog with a new non-cancelable, untitled dialog that plays the looping book.json
     * animation until the download task dismisses it.
     */
    private void showDialogProcess() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_main, null);
        animationView = view.findViewById(R.id.animation);
        // Images that the animation references are loaded from the images/ assets folder.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("book.json");
        animationView.loop(true);
        animationView.playAnimation();
        dialog.setContentView(view);
        dialog.show();

    }
}
