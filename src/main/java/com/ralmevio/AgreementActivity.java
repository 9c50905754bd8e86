/*
 * Shows a centered agreement screen whose text carries clickable links, colored by remote config,
 * to the user agreement, the privacy policy and, when a company name is set, a child policy. Three
 * buttons, tagged 1, 2 and 3 in onCreate, share one onClick handler. Tag 2 clears the manager
 * state and finishes. Tags 1 and 3 either close through closeDialog or open a second dialog,
 * depending on the flag from getAgreementFlag. That second dialog hides rootView until one of its
 * buttons is pressed. rootView, cancelDialog, flag and companyIndex are set in onCreate or
 * showCancelDialog and read later by click listeners, so onCreate must run before any of them.
 */
package com.ralmevio;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.ex.game.mi.R;

import app.agreement.AgreementManager;
import app.ui.CenterDialog;
import app.core.common.util.text.StringDecoder;
import app.core.common.util.text.StringDecoder2;
import app.platform.core.common.config.RemoteConfig;
import app.platform.core.common.event.ScreenEvents;
import app.platform.core.common.policy.AgreementPolicy;
import app.platform.core.util.system.Logger;
import app.asset.loader.SystemUtils;

public class AgreementActivity extends FragmentActivity implements View.OnClickListener {
  private View rootView = null;
  private ImageView ageAppropriateTips;
  private Dialog cancelDialog;
  private Button closeBtn;
  /**
   * Holds the age group read from remote config in onCreate; onClick passes it to getAgreementText
   * when the age tips image is tapped.
   */
  public int flag = 0;
  /**
   * Intent extra read in onCreate (0 when absent); every link span passes it to AgreementPolicy at
   * click time, not at build time.
   */
  public int companyIndex = 0;
  private Button negativeBtn;
  private Button positiveBtn;
  private final String TAG = StringDecoder2.limit(new byte[]{}, 140);

  /**
   * Dismisses the manager's dialog, calls onDismissed on its instance only when one is set, and
   * finishes the activity last.
   */
  private void closeDialog() {
    AgreementManager.getInstance(AgreementActivity.this).dismissDialog();
    if (AgreementManager.getInstance(AgreementActivity.this).instance != null) {
      AgreementManager.getInstance(AgreementActivity.this).instance.onDismissed();
    }
    finish();
  }

  /**
   * Builds the second dialog; its message text is always the mode-1 spannable, and a null listener
   * leaves that button or the close icon without a handler.
   */
  private Dialog createCancelDialog(Context context, String message, String positiveText, String negativeText, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener, final View.OnClickListener closeListener) {
    final CenterDialog centerDialog = new CenterDialog(context, 330.0f, -2.0f, R.layout.dialog_agreement_prompt, R.style.AgreementDialog);
    centerDialog.setContentView(R.layout.dialog_agreement_prompt);
    final TextView messageView = (TextView)centerDialog.findViewById(R.id.tv_dialog_message);
    final Button positiveButton = (Button)centerDialog.findViewById(R.id.btn_positive);
    final Button negativeButton = (Button)centerDialog.findViewById(R.id.btn_negative);
    final ImageView closeView = (AppCompatImageView)centerDialog.findViewById(R.id.iv_dialog_close);
    // Without LinkMovementMethod the ClickableSpans set by createSpannableString would not receive
    // taps.
    messageView.setMovementMethod(LinkMovementMethod.getInstance());
    messageView.setText(this.createSpannableString(1), TextView.BufferType.SPANNABLE);
    positiveButton.setText(positiveText);
    negativeButton.setText(negativeText);
    if (positiveListener != null) {
      positiveButton.setOnClickListener(positiveListener);
    }
    if (negativeListener != null) {
      negativeButton.setOnClickListener(negativeListener);
    }
    if (closeListener != null) {
      closeView.setOnClickListener(closeListener);
    }
    return centerDialog;
  }

  /**
   * Builds the link text. n selects the layout: 1 for the cancel dialog, any other value keeps the
   * main-screen values. The short or full string is chosen by whether the remote company name is
   * empty. The offsets are character positions inside those resource strings and must match them;
   * a range past the text's length makes setSpan throw.
   */
  private SpannableStringBuilder createSpannableString(final int n) {
    final String companyName = RemoteConfig.getRemoteConfig().getCompanyName();
    String s = TextUtils.isEmpty(companyName) ? this.getResources().getString(R.string.agreement_summary) : this.getResources().getString(R.string.agreement_summary_full);
    // Start offsets and lengths of the highlighted link ranges within the text
    int childStart = 21;
    int privacyStart = 14;
    int userStart = 7;
    int linkLength = 6;
    int childLength = 8;
    // Mode 1 swaps in the cancel strings and shifts every range. For example, the user link moves
    // from 7..13 to 2..6, the privacy link from 14..20 to 7..11, and the child link from 21..29 to
    // 12..18.
    if (n == 1) {
      if (TextUtils.isEmpty(companyName)) {
        s = this.getResources().getString(R.string.cancel_summary);
      }
      else {
        s = this.getResources().getString(R.string.cancel_summary_full);
      }
      childStart = 12;
      privacyStart = 7;
      userStart = 2;
      childLength = 6;
      linkLength = 4;
    }
    final SpannableStringBuilder builder = new SpannableStringBuilder();
    builder.append(s);
    // Color spans mark two ranges without a company name and three with one, matching which links
    // are made clickable below.
    if (TextUtils.isEmpty(companyName)) {
      builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 97))), userStart, userStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.limit(new byte[]{}, 196))), privacyStart, privacyStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    else {
      builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 170))), userStart, userStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder2.limit(new byte[]{}, 114))), privacyStart, privacyStart + linkLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(new byte[]{}, 23))), childStart, childStart + childLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    // Flags 0 is passed for the clickable spans. updateDrawState replaces the default link color
    // and removes the underline, so only the color set here shows.
    builder.setSpan(new ClickableSpan() {
      @Override
      public void onClick(final View view) {
        ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 246));
        AgreementPolicy.getInstance().openUserAgreement(AgreementActivity.this, companyIndex);
      }

      @Override
      public void updateDrawState(final TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor(StringDecoder2.limit(new byte[]{}, 54)));
        textPaint.setUnderlineText(false);
      }
    }, userStart, userStart + linkLength, 0);
    builder.setSpan(new ClickableSpan() {
      @Override
      public void onClick(final View view) {
        AgreementPolicy.getInstance().openPrivacyPolicy(AgreementActivity.this, companyIndex);
        ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 152));
      }

      @Override
      public void updateDrawState(final TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(Color.parseColor(StringDecoder2.limit(new byte[]{}, 245)));
        textPaint.setUnderlineText(false);
      }
    }, privacyStart, privacyStart + linkLength, 0);
    // The child policy link exists only in the full text, so it is added only when a company name
    // is present.
    if (!TextUtils.isEmpty(companyName)) {
      builder.setSpan(new ClickableSpan() {
        @Override
        public void onClick(final View view) {
          AgreementPolicy.getInstance().openChildPolicy(AgreementActivity.this, companyIndex);
          ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 117));
        }

        @Override
        public void updateDrawState(final TextPaint textPaint) {
          super.updateDrawState(textPaint);
          textPaint.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, 180)));
          textPaint.setUnderlineText(false);
        }
      }, childStart, childStart + childLength, 0);
    }
    return builder;
  }

  /**
   * A readFlag result of -1 is mapped to 6. The negative button is then shown, and both the close
   * and negative buttons open the second dialog.
   */
  private int getAgreementFlag() {
    final int flag = AgreementPolicy.getInstance().readFlag();
    if (flag == -1) {
      return 6;
    }
    return flag;
  }

  /**
   * n is the flag that led here: 2, 3, 5 or 6 from the close button, 5 or 6 from the negative
   * button. The empty message argument has no effect, because createCancelDialog sets the text
   * itself.
   */
  private void showCancelDialog(final int n) {
    ScreenEvents.track(StringDecoder.decode(new byte[]{}, 48));
    cancelDialog = createCancelDialog(this,
      "", this.getString(R.string.cancel_dialog_positive), this.getString(R.string.cancel_dialog_negative), new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 27));
          cancelDialog.cancel();
          AgreementManager.getInstance(AgreementActivity.this).clearState();
          if (AgreementManager.getInstance(AgreementActivity.this).instance != null) {
            AgreementManager.getInstance(AgreementActivity.this).instance.release();
          }
          finish();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 30));
          // Flags 3 and 6 close the whole flow through closeDialog; any other flag only returns to
          // the agreement screen. For example, n = 5 restores rootView, while n = 6 finishes the
          // activity.
          final int dialogFlag = n;
          if (dialogFlag != 3 && dialogFlag != 6) {
            cancelDialog.cancel();
            rootView.setVisibility(View.VISIBLE);
            return;
          }
          closeDialog();
        }
      }, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 130));
          cancelDialog.cancel();
          rootView.setVisibility(View.VISIBLE);
        }
      });
    // Back and outside taps cannot dismiss this dialog. Otherwise rootView could stay INVISIBLE
    // with no dialog on screen, since only the listeners above restore it.
    cancelDialog.setCancelable(false);
    cancelDialog.setCanceledOnTouchOutside(false);
    cancelDialog.show();
    // Every listener path either makes rootView visible again or finishes the activity.
    rootView.setVisibility(View.INVISIBLE);
  }

  /**
   * Tagged views come first: 1 is the close button, 2 the positive button and 3 the negative
   * button. Untagged views fall through to the id check. The cast unboxes the Integer set by
   * setTag.
   */
  @Override
  public void onClick(View view) {
    if (view.getTag() != null) {
      final int intValue = (int)view.getTag();
      if (intValue != 1) {
        if (intValue != 2) {
          // Negative button: flags 5 and 6 ask again through the second dialog. Flag 4, the only
          // other flag that shows this button, closes directly.
          if (intValue == 3) {
            ScreenEvents.track(StringDecoder.decode(new byte[]{}, 245));
            final int agreementFlag = getAgreementFlag();
            if (agreementFlag != 5 && agreementFlag != 6) {
              closeDialog();
            }
            else {
              showCancelDialog(agreementFlag);
            }
          }
        }
        else {
          // Positive button: same steps as the second dialog's positive listener, clearing state
          // and releasing the manager instance before finishing.
          ScreenEvents.track(StringDecoder.decode(new byte[]{}, 6));
          AgreementManager.getInstance(this).clearState();
          if (AgreementManager.getInstance(this).instance != null) {
            AgreementManager.getInstance(this).instance.release();
          }
          finish();
        }
      }
      else {
        // Close button: flags 2, 3, 5 and 6 open the second dialog; any other value, such as 1 or
        // 4, goes straight to closeDialog.
        ScreenEvents.track(StringDecoder2.limit(new byte[]{}, 89));
        final int agreementFlag2 = getAgreementFlag();
        if (agreementFlag2 != 2 && agreementFlag2 != 3 && agreementFlag2 != 5 && agreementFlag2 != 6) {
          closeDialog();
        }
        else {
          showCancelDialog(agreementFlag2);
        }
      }
    }
    else if (view.getId() == R.id.iv_age_tips) {
      // Nothing is shown when remote config has no text for the current age group.
      final String agreementText = RemoteConfig.getRemoteConfig().getAgreementText(this, flag);
      if (!TextUtils.isEmpty(agreementText)) {
        RemoteConfig.getRemoteConfig().showAgreementText(this, agreementText);
      }
    }
  }

  @Override
  public void onCreate(final Bundle bundle) {
    final ApplicationInfo applicationInfo = this.getApplicationInfo();
    // No fixed orientation is requested on Android 8.x when targeting API 28 or later
    if (applicationInfo.targetSdkVersion >= 28 && Build.VERSION.SDK_INT >= 26 && Build.VERSION.SDK_INT < 28) {
      Logger.logDebug(StringDecoder.decode(new byte[]{}, 252), StringDecoder2.limit(new byte[]{}, 115));
    }
    else {
      // Orientation and RemoteConfig.init are both handled before super.onCreate and before any
      // remote getter used below.
      this.setRequestedOrientation(RemoteConfig.getRemoteConfig().getOrientation());
    }
    RemoteConfig.getRemoteConfig().init(this);
    super.onCreate(bundle);
    this.setContentView(R.layout.activity_agreement);
    rootView = this.findViewById(R.id.layout_agreement_root);
    // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so the window spans the width, wraps
    // its content's height and is centered.
    this.getWindow().setLayout(-1, -2);
    this.getWindow().setGravity(Gravity.CENTER);
    final TextView secondaryHint = (TextView)this.findViewById(R.id.tv_hint_secondary);
    final TextView primaryHint = (TextView)this.findViewById(R.id.tv_hint_primary);
    final TextView tertiaryHint = (TextView)this.findViewById(R.id.tv_hint_tertiary);
    // All hints start hidden. Each remote text entry is tested against three substrings, so one
    // entry can reveal several hints, and repeated matches just set the same text again.
    secondaryHint.setVisibility(View.GONE);
    primaryHint.setVisibility(View.GONE);
    tertiaryHint.setVisibility(View.GONE);
    final String[] texts = RemoteConfig.getRemoteConfig().getTexts();
    if (texts != null && texts.length > 0) {
      for (int i = 0; i < RemoteConfig.getRemoteConfig().getTexts().length; ++i) {
        final String s = RemoteConfig.getRemoteConfig().getTexts()[i];
        if (s.contains(StringDecoder.decode(new byte[]{}, 151))) {
          primaryHint.setVisibility(View.VISIBLE);
          primaryHint.setText(this.getResources().getString(R.string.hint_primary_prefix) + this.getResources().getString(R.string.hint_primary_suffix));
        }
        if (s.contains(StringDecoder2.limit(new byte[]{}, 14))) {
          secondaryHint.setVisibility(View.VISIBLE);
          secondaryHint.setText(this.getResources().getString(R.string.hint_secondary_prefix) + this.getResources().getString(R.string.hint_secondary_suffix));
        }
        if (s.contains(StringDecoder2.limit(new byte[]{}, 37))) {
          tertiaryHint.setVisibility(View.VISIBLE);
          tertiaryHint.setText(this.getResources().getString(R.string.hint_tertiary_prefix) + this.getResources().getString(R.string.hint_tertiary_suffix));
        }
      }
    }
    else {
      // With no remote texts at all, the primary hint is shown as the default.
      primaryHint.setVisibility(View.VISIBLE);
      primaryHint.setText(this.getResources().getString(R.string.hint_primary_prefix) + this.getResources().getString(R.string.hint_primary_suffix));
    }
    companyIndex = this.getIntent().getIntExtra(StringDecoder.decode(new byte[]{}, 168), 0);
    final TextView contentView = (TextView)this.findViewById(R.id.tv_agreement_content);
    contentView.setMovementMethod(LinkMovementMethod.getInstance());
    contentView.setText(this.createSpannableString(0), TextView.BufferType.SPANNABLE);
    closeBtn = (Button)this.findViewById(R.id.btn_agreement_close);
    // These tags are the values onClick switches on.
    closeBtn.setTag(1);
    negativeBtn = (Button)this.findViewById(R.id.btn_agreement_negative);
    negativeBtn.setTag(3);
    positiveBtn = (Button)this.findViewById(R.id.btn_agreement_positive);
    positiveBtn.setTag(2);
    ageAppropriateTips = (ImageView)this.findViewById(R.id.iv_age_tips);
    Logger.logDebug(StringDecoder2.limit(new byte[]{}, 193), StringDecoder2.limit(new byte[]{}, 47) + RemoteConfig.getRemoteConfig().getAgeGroup());
    // Age groups 1, 2 and 3 each pick one drawable; any other value hides the tips image. flag
    // keeps the value for onClick.
    final int ageGroup = RemoteConfig.getRemoteConfig().getAgeGroup();
    flag = ageGroup;
    if (ageGroup != 1 && ageGroup != 2 && ageGroup != 3) {
      ageAppropriateTips.setVisibility(View.GONE);
    }
    else {
      if (flag == 3) {
        ageAppropriateTips.setVisibility(View.VISIBLE);
        ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_age_tips_level3));
      }
      if (flag == 1) {
        ageAppropriateTips.setVisibility(View.VISIBLE);
        ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_age_tips_level1));
      }
      if (flag == 2) {
        ageAppropriateTips.setVisibility(View.VISIBLE);
        ageAppropriateTips.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_age_tips_level2));
      }
    }
    closeBtn.setOnClickListener(this);
    negativeBtn.setOnClickListener(this);
    positiveBtn.setOnClickListener(this);
    ageAppropriateTips.setOnClickListener(this);
    final int agreementFlag = getAgreementFlag();
    // The negative button is visible only for flags 4, 5 and 6, including a missing flag mapped to
    // 6.
    if (agreementFlag != 4 && agreementFlag != 5 && agreementFlag != 6) {
      negativeBtn.setVisibility(View.GONE);
    }
    else {
      negativeBtn.setVisibility(View.VISIBLE);
    }
    SystemUtils.setImmersiveMode(this);
    ScreenEvents.track(StringDecoder.decode(new byte[]{}, 190));
  }

  @Override
  public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
    // The back key is swallowed
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    // Keys other than back get the default handling.
    return super.onKeyDown(keyCode, keyEvent);
  }

  @Override
  public boolean onTouchEvent(final MotionEvent motionEvent) {
    // Returning false for every touch the views do not consume skips Activity's default handling,
    // which can finish the activity when a touch lands outside it.
    return false;
  }
}
