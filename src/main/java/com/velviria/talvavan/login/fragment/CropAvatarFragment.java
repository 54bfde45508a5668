/*
 * Shows the image file named by the "ext_uri" argument in a crop view, lets the user turn it in
 * 90-degree steps, and on "done" saves the cropped bitmap and returns its path to the host
 * activity. onViewCreated binds the two buttons to this fragment and loads the image. onClick
 * sends rotate taps to the crop view and done taps to saveCroppedImage, which sets the activity
 * result and finishes the activity. The same "ext_uri" key carries the source path in and the
 * saved path out.
 */
package com.velviria.talvavan.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.R;
import com.velviria.talvavan.login.base.BaseLoginFragment;
import com.velviria.talvavan.login.flow.ProfileUtils;
import com.velviria.talvavan.login.view.crop.CropImageView;

import java.io.File;

public class CropAvatarFragment extends BaseLoginFragment implements View.OnClickListener {

    protected CropImageView cropView;
    protected Button rotateButton;
    protected Button doneButton;

    protected File imageFile;

    protected void initTitle() {
        getTitleBar().setTitle(R.string.talvavan_profile_change_img_text);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.talvavan_crop_frag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        cropView = (CropImageView) view.findViewById(R.id.talvavan_login_crop_img_iv);
        rotateButton = (Button) view.findViewById(R.id.talvavan_login_crop_rotate_btn);
        doneButton = (Button) view.findViewById(R.id.talvavan_login_crop_done_btn);
        rotateButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        // The 7:5 ratio is requested first; the 1:1 mode below is set only after a bitmap decodes,
        // so when no image loads, 7:5 is the last ratio requested.
        cropView.setInitialFrameScale(1);
        cropView.setCustomRatio(7, 5);
        Bundle args = getArguments();
        // Missing arguments, an empty path, a file that does not exist and a failed decode are
        // each skipped without error, leaving the crop view with no image.
        if (args != null) {
            String extUri = args.getString("ext_uri");
            if (!TextUtils.isEmpty(extUri)) {
                imageFile = new File(extUri);
                if (imageFile.exists()) {
                    Bitmap bitmap = ProfileUtils.decodeSampledBitmap(imageFile);
                    if (bitmap != null) {
                        cropView.setImageBitmap(bitmap);
                        cropView.setCropMode(CropImageView.CropMode.RATIO_1_1);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        DataPicker.trackClick(view);
        if (view == rotateButton) {
            cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        } else if (view == doneButton) {
            saveCroppedImage();
        }
    }

    private void saveCroppedImage() {
        // RESULT_OK is set and the activity finished only when saveBitmap returns a non-empty
        // path; a null or empty path leaves this screen open with no result set.
        String outputPath = ProfileUtils.saveBitmap(this.cropView.getCroppedBitmap());
        if (!TextUtils.isEmpty(outputPath)) {
            Intent intent = new Intent();
            intent.putExtra("ext_uri", outputPath);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

}
