/*
 * Pairs a presenter that requests an AI explanation for a surname from an Activity with a view
 * that receives the resulting AiExplainBean, using the shared MVP base types.
 */
package com.velviria.name.main.contract;

import android.app.Activity;

import com.velviria.name.core.bean.AiExplainBean;
import com.velviria.name.core.commom.mvp.MvpContract;
import com.velviria.name.core.commom.mvp.BasePresenter;

public interface AiExplainContract {

    abstract class AiExplainPresenter extends BasePresenter<AiExplainView> {
        public abstract void requestAiExplain(Activity mActivity, String surname, int isView);

    }

    interface AiExplainView extends MvpContract.BaseView {
        void showAiExplain(AiExplainBean aiExplainBean);
    }

}
