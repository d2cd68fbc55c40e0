/*
 * A list adapter that draws one row per entry in a text list, using an optional parallel list of
 * state codes. The state code can swap the row's label, background and icon. Rows reuse inflated
 * views through a ViewHolder stored in the view tag. getNowDate works separately from the rows. On
 * a background thread it reads the current date from a web server's response header, or from the
 * device clock if that fails. It then posts the date and dateCount plus one as a MessageCenter
 * event on the default EventBus.
 */
package main.opalyer.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.org_player_new_alone748794.huawei.R;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import main.opalyer.business.sdk.MessageCenter;
import main.opalyer.rbrs.utils.SharedPreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class DialogAdapter extends BaseAdapter {
    private List<String> list = null;
    /**
     * Read by index alongside list. When it is non-null and non-empty, getView calls
     * stateList.get(i) for every row i, so it must be at least as long as list.
     */
    private List<String> stateList = null;
    /**
     * Only used when posting the event, where it is sent as dateCount + 1.
     */
    private int dateCount;
    private Context context;
    private String lastTime;
    private String nowDate;
    private SharedPreferencesHelper sphelper;

    /**
     * The lists are stored by reference, so changes the caller makes to them appear on the next
     * getView. The raw List parameters are assigned to List<String> fields without a check.
     */
    public DialogAdapter(List list, Context context,int count,List cList) {
        this.list = list;
        this.stateList = cList;
        this.context = context;
        this.dateCount = count;
        sphelper = new SharedPreferencesHelper(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The first call for a row inflates the layout and looks up its views once. Recycled views
        // return the same ViewHolder from their tag, which avoids repeated findViewById calls.
        ViewHolder holder ;
        if(convertView==null){
            holder = new ViewHolder();
            convertView=View.inflate(context,R.layout.dialog_item_layout,null);
            holder.textView = convertView.findViewById(R.id.tv_get);
            holder.imageView = convertView.findViewById(R.id.iv_show);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Text and icon are set again on every call because a recycled view still shows the
        // previous row's content. The state codes below may then overwrite both.
        holder.textView.setText(list.get(i));
        holder.imageView.setImageResource(R.drawable.jin_guan);
        // State codes "0", "1" and "2" replace the text taken from list, and any other code keeps
        // it. Code "1" shows the opened icon; every other row shows the closed one.
        if(null!=stateList&&stateList.size()>0){
            if(stateList.get(i).equals("0")){
                holder.textView.setText("领取");
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_tv_color));
            }else if(stateList.get(i).equals("1")){
                holder.textView.setText("已领取");
                holder.imageView.setImageResource(R.drawable.jin_kai);
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_tv_background));
            }else if(stateList.get(i).equals("2")){
                holder.textView.setText("未领取");
                holder.textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_tv_color));
            }
        }

        return convertView;
    }
    /**
     * 获取现在的日期
     *
     * */
    private void getNowDate() {
        // The request runs on a new thread because Android does not allow network I/O on the main
        // thread. The result reaches other code only through the EventBus post, never as a return
        // value.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("http://www.baidu.com");
                    URLConnection uc = url.openConnection();//生成连接对象
                    uc.connect(); //发出连接
                    // URLConnection.getDate reads the response's Date header as milliseconds since
                    // the epoch, or returns 0 if the header is absent.
                    long ld = uc.getDate(); //取得网站日期时间

                    String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(
                            new Date(ld));

                    if(null!=dateStr&&dateStr.length()>0){
                        // Drops the hyphens at indexes 4 and 7, so a yyyy-MM-dd string becomes the
                        // eight-digit yyyyMMdd form.
                        nowDate=dateStr.substring(0,4)+dateStr.substring(5,7)+dateStr.substring(8);
                    }else{
                        Calendar calendar=Calendar.getInstance();
                        int year=calendar.get(Calendar.YEAR);  //获取年
                        int month=calendar.get(Calendar.MONTH)+1;   //获取月
                        int day=calendar.get(Calendar.DAY_OF_MONTH);  //获取月的某一天
                        // Month and day are not zero-padded here. A single-digit month 3 and day 5
                        // append "35", so this branch can produce fewer than eight digits.
                        nowDate=String.valueOf(year)+String.valueOf(month)+String.valueOf(day);
                    }

                    // On any exception nothing is posted, so subscribers get no event at all
                    // rather than a failure status.
                    EventBus.getDefault().post(new MessageCenter("sevenDaysFlower","SUCCESS",dateCount+1,nowDate));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public class ViewHolder{
        public TextView textView;
        public ImageView imageView;
    }
}
