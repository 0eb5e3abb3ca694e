/*
 * A TextView that inserts its own line breaks, so lines wrap at the character that overflows
 * rather than at word boundaries. Once the view has an exact size, onMeasure runs the current text
 * through splitTextToFit and sets the result before normal measuring.
 */
package com.cn.valrinia.hotel.business.util;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AutoSplitTextView extends TextView {
  /**
   * When false, onMeasure leaves the text untouched.
   */
  private boolean autoSplitEnabled = true;

  public AutoSplitTextView(Context context) {
    super(context);
  }

  public AutoSplitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setAutoSplitEnabled(boolean autoSplitEnabled) {
    this.autoSplitEnabled = autoSplitEnabled;
  }

  private String splitTextToFit(TextView view) {
    String text = view.getText().toString();
    Paint textPaint = view.getPaint();
    float originalTextWidth = 0;
    float textViewWidth = 0;
    float textCurWidth = 0;

    // The usable width excludes the left and right padding.
    textViewWidth = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();

    // Carriage returns are dropped and the text is split at its existing newlines, so each
    // paragraph is wrapped on its own.
    String linebreakText = text.replaceAll("\r", "");
    String[] paragrahList = linebreakText.split("\n");
    StringBuilder strBuilder = new StringBuilder();
    for (String paragrah : paragrahList) {
      originalTextWidth = textPaint.measureText(paragrah);
      // A paragraph that already fits is copied unchanged.
      if (originalTextWidth <= textViewWidth) {
        strBuilder.append(paragrah);
      } else {
        textCurWidth = 0;
        // Example with a width of 100 and characters 30 wide: "abcd" adds up to 30, 60, 90 and
        // then 120 at d. A newline is added, the counter reset and i stepped back, so d starts the
        // next line and the result is "abc\nd".
        for (int i = 0; i != paragrah.length(); ++i) {
          char ch = paragrah.charAt(i);
          float charWidth = textPaint.measureText(String.valueOf(ch));
          textCurWidth = textCurWidth + charWidth;
          // 行首字符即使超出宽度也放入本行，否则会无限换行
          if (textCurWidth <= textViewWidth || textCurWidth == charWidth) {
            strBuilder.append(ch);
          } else {
            strBuilder.append("\n");
            textCurWidth = 0;
            i--;
          }
        }
      }
      // Every paragraph ends with a newline; the last one is removed below unless the original
      // text ended with a newline.
      strBuilder.append("\n");
    }

    if (!text.endsWith("\n")) {
      strBuilder.deleteCharAt(strBuilder.length() - 1);
    }

    return strBuilder.toString();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Splitting needs a real width, so it runs only once the view has been laid out and both
    // dimensions are measured exactly.
    if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY
        && View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY && getWidth() > 0
        && getHeight() > 0) {
      if (autoSplitEnabled) {
        String newText = splitTextToFit(this);
        // Empty text is left as it is.
        if (!TextUtils.isEmpty(newText)) {
          setText(newText);
        }
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
