/*
 * Builds fixed sample beans for the reception screens (reception, dining, meeting,
 * attendance-reply lists, one reception detail, one car trip and one stay), so those views can be
 * filled without a server. Each list wrapper method sets result and total, then attaches rows from
 * its companion "…1" builder (or getTestAgenda for the detail). Every call creates new objects,
 * and no state is shared between calls. Row fields that must differ get the loop index appended,
 * while dates and most other text are identical across rows.
 */
package net.telvonix.yygk.util;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.yygk.ui.reception.bean.CarInfoBean;
import net.telvonix.yygk.ui.reception.bean.DinerListBean;
import net.telvonix.yygk.ui.reception.bean.JoinListBean;
import net.telvonix.yygk.ui.reception.bean.MeetingListBean;
import net.telvonix.yygk.ui.reception.bean.ReceptionDetailBean;
import net.telvonix.yygk.ui.reception.bean.ReceptionListBean;
import net.telvonix.yygk.ui.reception.bean.StayInfoBean;

public class TestDataFactory {

    /**
     * Fills a wrapper with result "success", total "5" and the 13 rows from getTestReceptionList1.
     */
    public static ReceptionListBean getTestReceptionList(){
        ReceptionListBean listBean = new ReceptionListBean();
        listBean.setResult("success");
        listBean.setTotal("5");
        listBean.setRows(getTestReceptionList1());
        return listBean;
    }

    public static List<ReceptionListBean.RowsBean> getTestReceptionList1() {
        List<ReceptionListBean.RowsBean> rows = new ArrayList<>();
        // Thirteen rows are built. The index is appended as text, not added, so receptionno runs
        // "10", "11" … "112" (i=12 gives "1"+"12").
        for(int i=0;i<13;i++){
            ReceptionListBean.RowsBean row = new ReceptionListBean.RowsBean();
            row.setReceptionno("1"+i);
            row.setRecertiontitle("示例集团电子商务二期项目客户接待计划"+i);
            row.setPlantime("2018-05-14");
            row.setStatus("进行中");
            row.setMainguest("张清水");
            row.setPosition("副总经理"+i);
            row.setInitiator("王大锤"+i);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Wraps the three rows from getTestDinerList1 with result "success" and total "5".
     */
    public static DinerListBean getTestDinerList(){
        DinerListBean listBean = new DinerListBean();
        listBean.setResult("success");
        listBean.setTotal("5");
        listBean.setRows(getTestDinerList1());
        return listBean;
    }

    public static List<DinerListBean.RowsBean> getTestDinerList1() {
        List<DinerListBean.RowsBean> rows = new ArrayList<>();
        // Three rows. The phone is "1380000000" with the index appended, so i=2 gives
        // "13800000002" and every phone stays eleven digits while i is below 10.
        for(int i=0;i<3;i++){
            DinerListBean.RowsBean row = new DinerListBean.RowsBean();
            row.setDinerno("1"+i);
            row.setDinerplace("示例科技园二楼"+i);
            row.setDinertime("2018-05-14 12:20");
            row.setDinerstandard("200元/人");
            row.setDinerpeople("10"+i);
            row.setResponser("王大锤"+i);
            row.setResponserphone("1380000000"+i);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Returns one fully populated detail record with receptionno "10", replystatus "0" and the
     * three-item agenda from getTestAgenda.
     */
    public static ReceptionDetailBean getTestReceptionDetail(){
        ReceptionDetailBean receptionDetailBean = new ReceptionDetailBean();
        receptionDetailBean.setReceptionno("10");
        receptionDetailBean.setVisitor("天津天空科技有限公司");
        receptionDetailBean.setMainguest("木婉清");
        receptionDetailBean.setPosition("副总经理");
        receptionDetailBean.setRetinue("张三、李四、王二麻");
        receptionDetailBean.setVisitaim("参观示例科技园，交流智慧电厂业务");
        receptionDetailBean.setPlandate("2018-06-19");
        receptionDetailBean.setCustomerdock("王夫人");
        receptionDetailBean.setDockphone("13800000001");
        receptionDetailBean.setCustomer("慕容复");
        receptionDetailBean.setCustomerphone("13800000002");
        receptionDetailBean.setParticipants("带头大哥、玄悲、赵钱孙");
        receptionDetailBean.setInitiator("乔峰");
        receptionDetailBean.setInitiatorphone("13800000003");
        receptionDetailBean.setReplystatus("0");
        receptionDetailBean.setAgenda(getTestAgenda());
        return receptionDetailBean;
    }

    /**
     * Builds three agenda items that share the same start and end times and differ only in name.
     */
    public static List<ReceptionDetailBean.AgendaBean> getTestAgenda() {
        List<ReceptionDetailBean.AgendaBean> agendaBeans = new ArrayList<>();
        for(int i=0;i<3;i++){
            ReceptionDetailBean.AgendaBean row = new ReceptionDetailBean.AgendaBean();
            row.setStarttime("2018-05-14 10:20");
            // Each index matches exactly one of the three ifs, so every item gets one distinct
            // name. Raising the loop bound past 3 would leave later items without a name.
            if(i==0)
                row.setAgendaname("客户一行10人乘坐 G152 次高铁抵达南京南站，送至胡家花园");
            if(i==1)
                row.setAgendaname("晚餐。胡家花园 （18 人包间）");
            if(i==2)
                row.setAgendaname("安排车辆送客户至上秦淮酒店");
            row.setEndtime("2018-05-14 12:20");
            agendaBeans.add(row);
        }
        return agendaBeans;
    }

    /**
     * Wraps the three meeting rows from getTestMeetingList1 with result "success" and total "5".
     */
    public static MeetingListBean getTestMeetingList(){
        MeetingListBean meetingListBean = new MeetingListBean();
        meetingListBean.setResult("success");
        meetingListBean.setTotal("5");
        meetingListBean.setRows(getTestMeetingList1());
        return meetingListBean;
    }

    public static List<MeetingListBean.RowsBean> getTestMeetingList1(){
        List<MeetingListBean.RowsBean> rows = new ArrayList<>();
        // All three rows share the same title and times. Only the number, room and person fields
        // carry the index suffix.
        for(int i=0;i<3;i++){
            MeetingListBean.RowsBean row = new MeetingListBean.RowsBean();
            row.setMeetingno("1"+i);
            row.setMeetingroom("示例科技园二楼"+i);
            row.setMeetingtitle("安排车辆送客户至上秦淮酒店");
            row.setPlanstarttime("2018-06-19 10:30");
            row.setPlanendtime("2018-06-20 10:30");
            row.setCompere("姑苏慕容"+i);
            row.setPicture("乔峰"+i);
            row.setServicer("段正淳"+i);
            row.setResponser("王大锤"+i);
            row.setResponserphone("1380000000"+i);
            rows.add(row);
        }
        return rows;
    }

    /**
     * Returns a single row bean rather than a CarInfoBean wrapper, so callers use it directly as
     * one trip.
     */
    public static CarInfoBean.RowsBean getTestCarInfo(){
        CarInfoBean.RowsBean row = new CarInfoBean.RowsBean();
        row.setPlanstarttime("2018-06-19 10:30");
        row.setPlanendtime("2018-06-20 10:30");
        row.setArrivetime("2018-06-19 18:30");
        row.setOrigin("北京科学院");
        row.setDestination("示例科技园");
        row.setFlight("G153");
        row.setPeople("10");
        row.setResponser("王夫人");
        row.setResponserphone("13800000001");
        return row;
    }

    /**
     * Returns a single StayInfoBean with one hotel booking of six rooms.
     */
    public static StayInfoBean getTestStayInfo(){
        StayInfoBean row = new StayInfoBean();
        row.setPlanstarttime("2018-06-19 10:30");
        row.setPlanendtime("2018-06-20 10:30");
        row.setHotel("北京科学院钓鱼台");
        row.setPrice("600元/间");
        row.setRoomnumber("6");
        row.setResponser("王夫人");
        row.setResponserphone("13800000001");
        return row;
    }

    /**
     * Wraps the 13 reply rows from getTestJoinList1 with result "success" and total "5".
     */
    public static JoinListBean getTestJoinList(){
        JoinListBean listBean = new JoinListBean();
        listBean.setResult("success");
        listBean.setTotal("5");
        listBean.setRows(getTestJoinList1());
        return listBean;
    }

    public static List<JoinListBean.RowsBean> getTestJoinList1() {
        List<JoinListBean.RowsBean> rows = new ArrayList<>();
        // Thirteen rows that all reply "不参加" for the same person and differ only by the index
        // appended to the long reason text.
        for(int i=0;i<13;i++){
            JoinListBean.RowsBean row = new JoinListBean.RowsBean();
            row.setReplytime("2018-05-14");
            row.setReceipt("不参加");
            row.setJoinperson("张清水");
            row.setReason("示例集团电子商务二期项目客户接待计划，示例集团电子商务二期项目客户接待计划，示例集团电子商务二期项目客户接待计划"+i);
            rows.add(row);
        }
        return rows;
    }
}
