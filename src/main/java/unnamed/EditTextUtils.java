package unnamed;

import android.widget.EditText;

import com.vallenix.android.common.util.RegUtils;

import java.util.regex.Pattern;

/**
 * Reads form fields and checks them; a failed check says what is wrong in a toast and puts the
 * cursor in the field.
 */
public final class EditTextUtils {
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·• ]{2,20}$");
    private static final Pattern ID_NUMBER = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private EditTextUtils() {
    }

    /** The field's text without surrounding spaces. */
    public static String getText(EditText view) {
        return view.getText().toString().trim();
    }

    /** A name of 2 to 20 Chinese or Latin letters. */
    public static boolean checkName(EditText view) {
        String name = getText(view);
        if (name.isEmpty()) {
            return fail(view, "请填写姓名");
        }
        return NAME.matcher(name).matches() || fail(view, "请填写正确的姓名");
    }

    /** A mainland mobile number, 11 digits starting with 1. */
    public static boolean checkPhone(EditText view) {
        String phone = getText(view);
        if (phone.isEmpty()) {
            return fail(view, "请输入手机号");
        }
        return RegUtils.getAccountType(phone) == RegUtils.AccountType.MOBILE || fail(view, "请输入正确的手机号");
    }

    /** An 18-character resident ID number whose last character matches its check code. */
    public static boolean checkIdNumber(EditText view) {
        String id = getText(view);
        if (id.isEmpty()) {
            return fail(view, "请输入身份证号");
        }
        if (!ID_NUMBER.matcher(id).matches()) {
            return fail(view, "请输入正确的身份证号");
        }
        int sum = 0;
        for (int i = 0; i < ID_WEIGHTS.length; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11)
                || fail(view, "请输入正确的身份证号");
    }

    private static boolean fail(EditText view, String message) {
        ToastUtils2.toast(message);
        view.requestFocus();
        return false;
    }
}
