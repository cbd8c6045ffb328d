package com.galvolio.ui.fragment.brushfragment;

import androidx.fragment.app.Fragment;

/*
 * 各个题型 Fragment 的基类。
 */
public class QuestionFragmentBase extends Fragment {

    /**
     * 切换试题解析
     */
    public void toggleAnalysis() {

    }

}
