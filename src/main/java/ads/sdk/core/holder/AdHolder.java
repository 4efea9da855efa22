/*
 * Lets a caller show a ready ad and set, read or clear the callbacks for when it is shown, clicked
 * or dismissed.
 */
package ads.sdk.core.holder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AdHolder {

    void show();

    void setOnDismissed(Function0<Unit> action);

    Function0<Unit> getOnShown();

    void clearOnShown();

    Function0<Unit> getOnClicked();

    void clearOnClicked();
}
