/*
 * Models a flight as a few integer ids plus an ordered list of segments, and derives departure and
 * arrival display strings from the first segment alone. The derived getters form a chain:
 * getDep_Date_time reads the first segment's DepTime and turns 'T' into a space, then getDep_Date
 * and getDep_Time split that text on the space, and the arrival getters mirror this with ArrTime.
 * Both the outer class and the nested segment class implement Serializable. The derived getters
 * need a non-null list with at least one segment, and toString needs the list to be non-null.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 航班基础信息
 */
public class FlightBean implements Serializable {

    private int FlightId;
    private int Index;
    private int FlightType;
    private int Level;
    /**
     * Index 0 of this list feeds every derived date and time getter, so it must be set, and
     * non-empty, before any of them is called.
     */
    private List<SegmentsBean> Segments;

    public int getFlightId() {
        return FlightId;
    }

    public void setFlightId(int flightId) {
        FlightId = flightId;
    }

    public int getIndex() {
        return Index;
    }

    public void setIndex(int index) {
        Index = index;
    }

    public int getFlightType() {
        return FlightType;
    }

    public void setFlightType(int flightType) {
        FlightType = flightType;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public List<SegmentsBean> getSegments() {
        return Segments;
    }

    public void setSegments(List<SegmentsBean> segments) {
        Segments = segments;
    }

    /**
     * Returns the first segment, or null when the list is null; an empty list makes get(0) throw
     * IndexOutOfBoundsException rather than return null.
     */
    public SegmentsBean get_SegBean() {
        return Segments != null ? Segments.get(0) : null;
    }

    /**
     * Returns the same list reference as getSegments, so a change through either one is seen by
     * both.
     */
    public List<SegmentsBean> get_Segments() {
        return Segments;
    }

    // 出发日期
    public String getDep_Date() {
        // Keeps the text before the first space; for a DepTime shaped like yyyy-MM-ddTHH:mm:ss,
        // getDep_Date_time yields "yyyy-MM-dd HH:mm:ss" and this returns yyyy-MM-dd.
        return getDep_Date_time().split(" ")[0];
    }

    // 到达日期
    public String getArr_Date() {
        return getArr_Date_time().split(" ")[0];
    }

    // 出发时间
    public String getDep_Time() {
        // Index [1] needs a space in the converted text, or it throws
        // ArrayIndexOutOfBoundsException; substring(0, 5) keeps HH:mm from HH:mm:ss and throws if
        // the time part is shorter than five characters.
        return getDep_Date_time().split(" ")[1].substring(0, 5);
    }

    // 到达时间
    public String getArr_Time() {
        return getArr_Date_time().split(" ")[1].substring(0, 5);
    }

    // 出发日期+时间
    public String getDep_Date_time() {
        // String.replace swaps every 'T' in the value, not only the date-time separator; when the
        // segment list is null, get_SegBean returns null and this line throws
        // NullPointerException.
        return get_SegBean().getDepTime().replace("T", " ");
    }

    // 到达日期+时间
    public String getArr_Date_time() {
        // Arrival is read from the first segment (index 0) in the same way as departure.
        return get_SegBean().getArrTime().replace("T", " ");
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, putting a blank line before each segment; the
        // loop throws NullPointerException if Segments is null.
        String segmentsText = "";
        for (SegmentsBean s : Segments) {
            segmentsText += "\n\n" + s.toString();
        }
        return "FlightBean{FlightId=" + FlightId + ", Index=" + Index + ", FlightType=" + FlightType + ", Level=" + Level + ", Segments=[" + segmentsText + "]}";
    }

    /**
     * Static nested class, so a segment holds no reference to a FlightBean and can be built and
     * serialized on its own.
     */
    public static class SegmentsBean implements Serializable {

        @Override
        public String toString() {
            return "SegmentsBean{" + "FtId=" + FtId + ", SegId=" + SegId + ", Index=" + Index + ", Dep='" + Dep + '\'' + ", Arr='" + Arr + '\'' + ", DepTerminal='"
                    + DepTerminal + '\'' + ", ArrTerminal='" + ArrTerminal + '\'' + ", FlightNo='" + FlightNo + '\'' + ", Aircom='" + Aircom + '\'' + ", Aircraft='"
                    + Aircraft + '\'' + ", DepTime='" + DepTime + '\'' + ", ArrTime='" + ArrTime + '\'' + ", Stop=" + Stop + ", ShareFlightNo=" + ShareFlightNo
                    + ", Mileage=" + Mileage + ", Cabins=" + Cabins + '}';
        }

        private int FtId;
        private int SegId;
        private int Index;
        private String Dep;
        private String Arr;
        private String DepTerminal; // 出发机场航站楼
        private String ArrTerminal; // 到达机场航站楼
        private String FlightNo;
        private String Aircom; // 航空公司
        private String Aircraft; // 机型
        /**
         * Stored as the raw string; the outer class's derived getters expect a 'T' between date
         * and time and at least five characters after it.
         */
        private String DepTime;
        private String ArrTime;
        private boolean Stop;
        private String ShareFlightNo; // 共享航班号
        private int Mileage;
        private List<CabinsBean> Cabins;

        public int getFtId() {
            return FtId;
        }

        public void setFtId(int ftId) {
            FtId = ftId;
        }

        public int getSegId() {
            return SegId;
        }

        public void setSegId(int segId) {
            SegId = segId;
        }

        public int getIndex() {
            return Index;
        }

        public void setIndex(int index) {
            Index = index;
        }

        public String getDep() {
            return Dep;
        }

        public void setDep(String dep) {
            Dep = dep;
        }

        public String getArr() {
            return Arr;
        }

        public void setArr(String arr) {
            Arr = arr;
        }

        /**
         * Removes every "--" from the stored text, so "--" alone becomes "" while null stays null;
         * the field keeps the raw value given to the setter.
         */
        public String getDepTerminal() {
            String terminal = DepTerminal;
            if (DepTerminal != null) {
                terminal = DepTerminal.replace("--", "");
            }
            return terminal;
        }

        public void setDepTerminal(String depTerminal) {
            DepTerminal = depTerminal;
        }

        /**
         * Same "--" removal as getDepTerminal, applied to the arrival terminal.
         */
        public String getArrTerminal() {
            String terminal = ArrTerminal;
            if (ArrTerminal != null) {
                terminal = ArrTerminal.replace("--", "");
            }
            return terminal;
        }

        public void setArrTerminal(String arrTerminal) {
            ArrTerminal = arrTerminal;
        }

        public String getFlightNo() {
            return FlightNo;
        }

        public void setFlightNo(String flightNo) {
            FlightNo = flightNo;
        }

        public String getAircom() {
            return Aircom;
        }

        public void setAircom(String aircom) {
            Aircom = aircom;
        }

        public String getAircraft() {
            return Aircraft;
        }

        public void setAircraft(String aircraft) {
            Aircraft = aircraft;
        }

        public String getDepTime() {
            return DepTime;
        }

        public void setDepTime(String depTime) {
            DepTime = depTime;
        }

        public String getArrTime() {
            return ArrTime;
        }

        public void setArrTime(String arrTime) {
            ArrTime = arrTime;
        }

        public boolean isStop() {
            return Stop;
        }

        public void setStop(boolean stop) {
            Stop = stop;
        }

        public String getShareFlightNo() {
            return ShareFlightNo;
        }

        public void setShareFlightNo(String shareFlightNo) {
            ShareFlightNo = shareFlightNo;
        }

        public int getMileage() {
            return Mileage;
        }

        public void setMileage(int mileage) {
            Mileage = mileage;
        }

        public List<CabinsBean> getCabins() {
            return Cabins;
        }

        public void setCabins(List<CabinsBean> cabins) {
            Cabins = cabins;
        }
    }
}
