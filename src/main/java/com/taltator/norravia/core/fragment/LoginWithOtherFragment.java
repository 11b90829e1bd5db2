/*
 * Helpers let subclasses fill alternate login slots from a list of flag strings. getListItem reads
 * a flag by index and turns an out-of-range index into null. setIconAndClick maps each flag to an
 * icon, an optional label and a click handler that calls one of the inherited login methods. A
 * null, empty or unrecognised flag hides the slot instead, so a subclass can ask for more slots
 * than the list holds and the extra slots disappear. Each slot is either a labelled ImgButton or a
 * plain ImageView, and the ImgButton wins when both are given.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;

public class LoginWithOtherFragment extends LoginFragment {

    /**
     * Returns null for any index outside 0..size-1; for example, a three-item list with i = 3
     * gives null. A null list is not covered by the catch and throws NullPointerException.
     */
    protected String getListItem(ArrayList<String> list, int i) {
        try {
            return list.get(i);
        } catch (IndexOutOfBoundsException e) {
        }
        return null;
    }

    /**
     * Only one view is configured per call: when btn is non-null, iv is left untouched, and when
     * both are null nothing changes.
     */
    protected void setIconAndClick(ImgButton btn, ImageView iv, String flag) {
        // TextUtils.isEmpty is true for null, so this guard also keeps a null flag out of the
        // string switch, which would throw NullPointerException.
        if (TextUtils.isEmpty(flag)) {
            if (btn != null) {
                btn.setVisibility(View.GONE);
            } else if (iv != null) {
                iv.setVisibility(View.GONE);
            }
            return;
        }
        // Matching is exact and case-sensitive, so a flag like "Google" falls to the default
        // branch and hides the view. Matching cases never set visibility, so a view hidden earlier
        // stays hidden.
        switch (flag) {
            case "taltator":
                if (btn != null) {
                    btn.setText(getString(R.string.email_id));
                    // TW is tested before MN, so TW's icon wins if both channel checks are true.
                    if (SdkConfig.isTwChannel()) {
                        btn.setImage(R.drawable.icon_email_tw);
                    } else if (SdkConfig.isMnChannel()) {
                        btn.setImage(R.drawable.icon_email_mn);
                    } else {
                        btn.setImage(R.drawable.icon_email);
                    }
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The button and image paths call the same login method; only the
                            // button gets a text label.
                            taltatorLogin();
                        }
                    });
                } else if (iv != null) {
                    if (SdkConfig.isTwChannel()) {
                        iv.setImageResource(R.drawable.icon_email_tw);
                    } else if (SdkConfig.isMnChannel()) {
                        iv.setImageResource(R.drawable.icon_email_mn);
                    } else {
                        iv.setImageResource(R.drawable.icon_email);
                    }
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            taltatorLogin();
                        }
                    });
                }
                break;
            case "google":
                if (btn != null) {
                    // The Google button gets a fixed width and weight 0, so it keeps that width
                    // instead of sharing space by weight. The cast requires the button's parent to
                    // be a LinearLayout, or it throws ClassCastException.
                    LinearLayout.LayoutParams layoutParamsgg = (LinearLayout.LayoutParams) btn.getLayoutParams();
                    layoutParamsgg.width = (int) getResources().getDimension(R.dimen.dp156);
                    layoutParamsgg.weight = 0;
                    btn.setLayoutParams(layoutParamsgg);
                    // The font, gravity and image insets are set only on this path; buttons for
                    // other flags keep whatever the ImgButton already had.
                    Typeface typeface = ResourcesCompat.getFont(mActivity, R.font.roboto_medium);
                    btn.getTextView().setTypeface(typeface);
                    btn.setImgButtonGravity(1);
                    btn.setImageLeft((int) getResources().getDimension(R.dimen.dp11));
                    btn.setImageRight((int) getResources().getDimension(R.dimen.dp16));

                    btn.setText(getString(R.string.google_login));
                    btn.setImage(R.drawable.icon_google_login);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleEmailLogin();
                        }
                    });
                } else if (iv != null) {
                    // The image path only swaps the icon here; none of the width, font or inset
                    // changes above apply.
                    iv.setImageResource(R.drawable.icon_google);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            googleEmailLogin();
                        }
                    });
                }
                break;
            // Facebook, Twitter, guest, Amazon and transcode all follow the same pattern: a label
            // and icon for the button, or only the icon for the image view.
            case "facebook":
                if (btn != null) {
                    btn.setText(getString(R.string.facebook_id));
                    btn.setImage(R.drawable.icon_facebook);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            facebookLogin();
                        }
                    });
                } else if (iv != null) {
                    iv.setImageResource(R.drawable.icon_facebook);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            facebookLogin();
                        }
                    });
                }
                break;
            case "twitter":
                if (btn != null) {
                    btn.setText(getString(R.string.twitter_id));
                    btn.setImage(R.drawable.icon_twitter_x);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            twitterLogin();
                        }
                    });
                } else if (iv != null) {
                    iv.setImageResource(R.drawable.icon_twitter_x);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            twitterLogin();
                        }
                    });
                }
                break;
            // The "device" flag is mapped to guest login.
            case "device":
                if (btn != null) {
                    btn.setText(getString(R.string.guest_id));
                    btn.setImage(R.drawable.icon_guest);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guestLogin();
                        }
                    });
                } else if (iv != null) {
                    iv.setImageResource(R.drawable.icon_guest);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guestLogin();
                        }
                    });
                }
                break;
            case "amazon":
                if (btn != null) {
                    btn.setText(getString(R.string.amazon_id));
                    btn.setImage(R.drawable.icon_amazon);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            amazonLogin();
                        }
                    });
                } else if (iv != null) {
                    iv.setImageResource(R.drawable.icon_amazon);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            amazonLogin();
                        }
                    });
                }
                break;
            // The "transcode" flag is mapped to transcodeLogin.
            case "transcode":
                if (btn != null) {
                    btn.setText(getString(R.string.transcode));
                    btn.setImage(R.drawable.icon_transcode);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            transcodeLogin();
                        }
                    });
                } else if (iv != null) {
                    iv.setImageResource(R.drawable.icon_transcode);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            transcodeLogin();
                        }
                    });
                }
                break;
            // Any other flag hides the slot in the same way as an empty flag.
            default:
                if (btn != null) {
                    btn.setVisibility(View.GONE);
                } else if (iv != null) {
                    iv.setVisibility(View.GONE);
                }
                break;
        }
    }
}
