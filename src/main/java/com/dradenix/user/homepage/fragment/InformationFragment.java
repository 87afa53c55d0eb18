/*
 * Shows a user's nick, signature, city, constellation and certification state. On the reader's own
 * page, the certification line opens the certification pages. The Information object comes first
 * from the arguments and later from refreshData or a CertificateStatusChangeEvent. Each path
 * stores it and calls showInformation, which does nothing until onCreateView has found the text
 * views; onCreateView then shows whatever is stored. The tab uses none of the base class's list:
 * it builds its own view, its initData does nothing and its presenter is null.
 */
package com.dradenix.user.homepage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJPresenter;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.router.MJRouter;
import com.dradenix.user.R;
import com.dradenix.user.homepage.event.CertificateStatusChangeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The homepage's information tab: nick, signature, city and constellation, and the certification
 * state, which on the owner's own page opens the certification pages.
 */
public class InformationFragment extends UserCenterBaseFragment<MJPresenter> implements View.OnClickListener {
    private static final String ARG_INFORMATION = "information";
    private Information information;
    private TextView nickText;
    private TextView signText;
    private TextView addressText;
    private TextView constelText;
    private TextView certificateText;

    public static InformationFragment newInstance(Information information) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFORMATION, information);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an object already stored through refreshData from being replaced by
        // the argument.
        if (getArguments() != null && information == null) {
            information = (Information) getArguments().getSerializable(ARG_INFORMATION);
        }
        // Registered for the fragment's whole life, not only while its view exists, and
        // unregistered in onDestroy. Events that arrive before the view exists only update the
        // stored information.
        Bus.getInstance().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResource(), container, false);
        nickText = (TextView) view.findViewById(R.id.tv_info_nick);
        signText = (TextView) view.findViewById(R.id.tv_info_sign);
        addressText = (TextView) view.findViewById(R.id.tv_info_address);
        constelText = (TextView) view.findViewById(R.id.tv_info_constel);
        certificateText = (TextView) view.findViewById(R.id.tv_info_certificate);
        certificateText.setOnClickListener(this);
        showInformation();
        return view;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_user_information;
    }

    /** The information comes from the homepage's header load, through refreshData. */
    @Override
    public void initData(boolean isFirstPage) {
    }

    /**
     * The base class calls this in onCreate and skips a null presenter in onDestroy.
     */
    @Override
    public MJPresenter getPresenter() {
        return null;
    }

    public void refreshData(Information information) {
        // A null update is ignored, so what is shown stays as it was.
        if (information == null) {
            return;
        }
        this.information = information;
        showInformation();
    }

    /** Whether a touch on the homepage is to be taken by this tab alone; none is. */
    public boolean needClickAction() {
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectivityChange(CertificateStatusChangeEvent event) {
        if (information != null) {
            // Only the status number changes here; a non-empty offical_title still decides the
            // text in showInformation.
            information.offical_status = event.mStatus;
            showInformation();
        }
    }

    private boolean isOwner() {
        // The account's sns id is a string, so the long sns_id is turned into text for the
        // comparison: 123 becomes "123".
        return information != null && AccountProvider.getInstance().getSnsId().equals(String.valueOf(information.sns_id));
    }

    private void showInformation() {
        if (nickText == null || information == null) {
            return;
        }
        nickText.setText(information.nick);
        signText.setText(TextUtils.isEmpty(information.sign) ? getString(R.string.no_sign) : information.sign);
        addressText.setText(information.address);
        constelText.setText(information.constel);
        int status;
        // The order matters. A non-empty offical_title shows passed whatever offical_status holds.
        // Otherwise 0 is checking, 1 passed, 2 failed, and any other number none.
        if (!TextUtils.isEmpty(information.offical_title)) {
            status = R.string.certificate_passed;
        } else if (information.offical_status == 0) {
            status = R.string.certificate_checking;
        } else if (information.offical_status == 1) {
            status = R.string.certificate_passed;
        } else if (information.offical_status == 2) {
            status = R.string.certificate_failed;
        } else {
            status = R.string.certificate_none;
        }
        certificateText.setText(status);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_info_certificate && isOwner()) {
            int officialStatus = information.offical_status;
            // A status of 0, 1 or 2 opens the result page; any other status opens the page to
            // apply.
            if (officialStatus == 0 || officialStatus == 1 || officialStatus == 2) {
                MJRouter.getInstance().build("user/certificateResult").start(getActivity());
            } else {
                MJRouter.getInstance().build("user/certificate").start(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.getInstance().unRegister(this);
    }
}
