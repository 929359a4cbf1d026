/*
 * Renders the report on screen into a paged PDF, saves it to Downloads and hands it to a share
 * chooser. It finds the hosting RepAccountsActivity from the clicked view and reads its public
 * fields: adapter, recyclerView, header1 and the static reportType. The header row is drawn first,
 * then every adapter position, each bound into one reused view holder and scaled from screen width
 * to page width. The adapter's running total is changed during rendering and restored in the
 * finally block, so the screen keeps its own value whether export succeeds or fails.
 */
package com.solmevik.phone.app.AccountsService.Reports;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dorrotix.OperationsAdapter;

/**
 * Click handler set on the report screen's PDF button: writes the shown report (its header row and
 * every listed row, drawn as on the screen) into an A4 PDF in Downloads and offers it to the apps
 * that can take it.
 */
public final class PdfClickListener implements View.OnClickListener {
    /** A4 in PostScript points. */
    public static final int PAGE_WIDTH = 595, PAGE_HEIGHT = 842, MARGIN = 24;

    public PdfClickListener() {
        super();
    }

    @Override
    public final void onClick(View it) {
        Context context = it.getContext();
        // The click view's context can be a wrapper, so base contexts are peeled off until the
        // activity appears; the cast below needs the button to be hosted by RepAccountsActivity.
        while (!(context instanceof RepAccountsActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        RepAccountsActivity activity = (RepAccountsActivity) context;
        OperationsAdapter adapter = activity.adapter;
        // A null adapter happens when the activity found no records, since it then returns before
        // creating one; either case shows a toast instead of an empty file.
        if (adapter == null || adapter.getItemCount() == 0) {
            Toast.makeText(activity, "لا توجد بيانات لعرضها", Toast.LENGTH_LONG).show();
            return;
        }
        PdfDocument document = new PdfDocument();
        // Binding sets the adapter's running balance to that row's, so it is put back afterwards.
        double shownTotal = adapter.total;
        try {
            // Before the list is laid out its width is 0, so the screen width is used. Example:
            // width 1080 gives scale (595 - 48) / 1080 ≈ 0.506.
            int width = activity.recyclerView.getWidth() > 0 ? activity.recyclerView.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
            float scale = (PAGE_WIDTH - 2 * MARGIN) / (float) width;
            View header = (View) activity.header1.getParent();
            // One holder, created with the first row's view type, is rebound for every position;
            // rows of another view type are still drawn with this holder's layout.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(activity.recyclerView, adapter.getItemViewType(0));
            adapter.total = 0.0;
            PdfDocument.Page page = null;
            int pageNumber = 0;
            float y = 0;
            // Index -1 stands for the header row, which is drawn at its on-screen size without
            // being measured again.
            for (int i = -1; i < adapter.getItemCount(); i++) {
                View row = header;
                if (i >= 0) {
                    adapter.onBindViewHolder(holder, i);
                    row = holder.itemView;
                    row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
                }
                float height = row.getHeight() * scale;
                // A new page starts when the row would cross the bottom margin. Example: y = 800
                // and height 30 gives 830 > 818. A row taller than the usable height still goes on
                // a fresh page and runs past the edge.
                if (page == null || y + height > PAGE_HEIGHT - MARGIN) {
                    if (page != null) {
                        document.finishPage(page);
                    }
                    page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, ++pageNumber).create());
                    y = MARGIN;
                }
                Canvas canvas = page.getCanvas();
                // Saving and restoring keeps one row's translate and scale from adding to the next
                // row's.
                canvas.save();
                canvas.translate(MARGIN, y);
                canvas.scale(scale, scale);
                row.draw(canvas);
                canvas.restore();
                y += height;
            }
            document.finishPage(page);

            // Locale.ENGLISH keeps the timestamp in ASCII digits whatever the device language is.
            String fileName = "report_" + RepAccountsActivity.reportType + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".pdf";
            ContentResolver resolver = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            Uri collection;
            // From Android Q the Downloads collection takes a relative path; older versions put an
            // absolute file path in the DATA column of the Files collection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            } else {
                File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                folder.mkdirs();
                values.put(MediaStore.MediaColumns.DATA, new File(folder, fileName).getAbsolutePath());
                collection = MediaStore.Files.getContentUri("external");
            }
            // If the insert or the write fails, the exception goes to the catch below, which shows
            // its message in a toast.
            Uri uri = resolver.insert(collection, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                document.writeTo(out);
            }

            Toast.makeText(activity, "تم حفظ التقرير في التنزيلات: " + fileName, Toast.LENGTH_LONG).show();
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("application/pdf");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(send, fileName));
        } catch (Exception e) {
            Toast.makeText(activity, "تعذر إنشاء ملف PDF: " + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
            document.close();
            adapter.total = shownTotal;
        }
    }
}
