package app.galvitia.ui;

import android.os.Handler;
import android.os.Message;

import com.solmevik.phone.app.sim_store.UsersList;

import java.lang.reflect.Array;

import aavax.xml.stream.ScreenText;

/**
 * Handler that parses the {@code ::}-delimited response into the list's
 * data array, then posts an empty message to {@link UsersList#usersHandler}
 * to rebuild the list.
 */
public final class UsersListParseHandler extends Handler {

    public final UsersList list;
    public final String query;

    public UsersListParseHandler(UsersList list, String query) {
        super();
        this.list = list;
        this.query = query;
    }

    @Override
    public void handleMessage(Message msg) {
        // rawUsers is cleared first, so an empty query or no records leaves it null and no rebuild
        // message is sent.
        list.rawUsers = null;

        if (!query.equals("")) {
            // يتم تفكيك لمصفوفة
            String[] rar1 = query.split("::");

            if (rar1.length > 0) {
                // يتم انشاء مصفوفة ثنائية لكافة السجلات الموجودة
                list.rawUsers = (String[][]) Array.newInstance(String.class, rar1.length, 3);

                // يتم الدوران على كل سجل على حدة
                int xyz = 0;
                for (String ww : rar1) {
                    // يتم تقسيم السجل باستخدام الفاصل !!
                    String[] rard = ScreenText.splitRow(ww, "!!0", "!!");

                    // وهنا يتم اضافة المصفوفة للمصفوفة الثنائية
                    list.rawUsers[xyz] = rard;
                    xyz++;
                }

                // بالنهاية يتم ارسال رسالة فارغة إلى هندلر القائمة
                list.usersHandler.sendEmptyMessage(0);
            }
        }
    }
}
