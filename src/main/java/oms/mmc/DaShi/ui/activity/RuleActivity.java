/*
 * Shows three rule images, each loaded from a URL read from its own remote config key with a
 * bundled drawable as placeholder, under the rules title.
 */
package oms.mmc.DaShi.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import mmc.image.ImageDownloader;
import oms.mmc.DaShi.R;
import oms.mmc.analytics.OnlineConfig;

public class RuleActivity extends BaseActivity {
    private ImageView ruleImageView1, ruleImageView2, ruleImageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashi_rule_acitvity);

        ruleImageView1 = (ImageView) findViewById(R.id.dashi_rule1);
        ruleImageView2 = (ImageView) findViewById(R.id.dashi_rule2);
        ruleImageView3 = (ImageView) findViewById(R.id.dashi_rule3);

        // Each image uses its matching bundled drawable as placeholder while the configured URL
        // loads.
        ImageDownloader.getInstance().displayImage(this, OnlineConfig.getInstance().getParam(this, "dashi_rule1", ""), ruleImageView1, R.drawable.dashi_rule1);
        ImageDownloader.getInstance().displayImage(this, OnlineConfig.getInstance().getParam(this, "dashi_rule2", ""), ruleImageView2, R.drawable.dashi_rule2);
        ImageDownloader.getInstance().displayImage(this, OnlineConfig.getInstance().getParam(this, "dashi_rule3", ""), ruleImageView3, R.drawable.dashi_rule3);


    }
    @Override
    protected void setTitle(TextView tv) {
        super.setTitle(tv);
        // The title bar shows the rules description string.
        tv.setText(R.string.dashi_guizeshuoming);
    }
}
