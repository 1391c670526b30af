/*
 * Shows a tip for one platform, chosen from PLATFORMS by the "index" argument that newInstance
 * sets.
 */
package com.my.xze.xzui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.my.app.R;

/** One platform's page of 赚会员: how a post there earns membership, by the platform's index. */
public class PlatformFragment extends Fragment {
    /**
     * Indexed by the index argument, so the valid values are 0 to 5, and whatever creates these
     * pages must follow this order.
     */
    private static final String[] PLATFORMS = {"抖音", "小红书", "哔哩哔哩", "微博", "头条", "快手"};

    public static PlatformFragment newInstance(int index) {
        Bundle args = new Bundle();
        // Kept in the arguments, so the index survives the fragment being recreated.
        args.putInt("index", index);
        PlatformFragment fragment = new PlatformFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_platform, container, false);
        // requireArguments throws if the fragment was made without arguments, and an index outside
        // 0 to 5 throws ArrayIndexOutOfBoundsException.
        String platform = PLATFORMS[requireArguments().getInt("index")];
        ((TextView) view.findViewById(R.id.m_tip_tv)).setText("在" + platform + "发布介绍本应用的图文或视频，复制作品链接，点击下方按钮提交，客服审核后即可兑换会员。");
        return view;
    }
}
