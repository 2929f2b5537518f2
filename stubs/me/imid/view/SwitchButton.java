// Stand-in for the SwitchButton widget library (not served by any registry): an on/off control
// that toggles when tapped, drawn as the framework's CompoundButton with its state as text.
package me.imid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        showState();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        showState();
    }

    private void showState() {
        setText(isChecked() ? "ON" : "OFF");
    }
}
