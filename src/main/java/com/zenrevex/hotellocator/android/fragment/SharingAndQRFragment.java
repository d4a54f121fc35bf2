/*
 * Shows a shareable link as a 256-pixel QR image and offers a button that sends the link, after a
 * leading text, through the system share chooser. onCreateView points the host toolbar at this
 * screen, renders the code with the static qrCode helper, then wires the button. If QR encoding
 * fails, the image is left as inflated and the share button still works.
 */
package com.zenrevex.hotellocator.android.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenrevex.hotellocator.android.R;

/**
 * "Share With Friends" from Settings: shows the app's link and its QR code, and hands the link to a share chooser. It
 * sits over the hidden "Settings" under the tag "SharingAndQR"; the toolbar back returns there.
 */
public class SharingAndQRFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sharing_qr, container, false);

        TextView tv_title_toolbar = getActivity().findViewById(R.id.tv_title_toolbar);
        TextView tv_toolbar_back = getActivity().findViewById(R.id.tv_toolbar_back);
        tv_toolbar_back.setVisibility(View.VISIBLE);
        tv_toolbar_back.setText(R.string.tv_toolbar_back);
        tv_toolbar_back.setCompoundDrawablesWithIntrinsicBounds(R.drawable.toolbar_back, 0, 0, 0);
        tv_title_toolbar.setText(R.string.share_title);

        // The same share_link resource is both what the code encodes and what the button sends, so
        // the image and the shared text always match.
        try {
            ((ImageView) view.findViewById(R.id.iv_qr_code)).setImageBitmap(qrCode(getString(R.string.share_link), 256));
        } catch (WriterException e) {
            // Only the stack trace is printed; nothing else on the screen depends on the image
            // being set.
            e.printStackTrace();
        }

        view.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain offers the text to any app taking plain text;
                // EXTRA_TEXT is share_text and share_link joined by one space, and the chooser is
                // titled with share_title.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " " + getString(R.string.share_link));
                startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
            }
        });
        return view;
    }

    /** The text as a black-on-white QR code of size x size pixels. */
    static Bitmap qrCode(String text, int size) throws WriterException {
        // The matrix is at least size by size, and only its top-left size-by-size area is read
        // below; encode throws WriterException when the text cannot be encoded.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        // Row-major buffer: pixel (x, y) sits at y * size + x, so with size 256 pixel (3, 2) is
        // index 2 * 256 + 3 = 515.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        // ARGB_8888 matches the packed int colours, so BLACK and WHITE go in unchanged.
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
