/*
 * Wraps one device metric chosen by MetricType. getTitle maps the type to a short display name.
 * updateContent polls QuasavexSDK for the current reading, stores it as text in content and, for
 * most types, sets a severity level from 0 to 3 relative to maxvalue. WordView reads title,
 * content and level when drawing, so updateContent must run before a draw to show fresh values;
 * until then content stays "0.0" and level stays 0.
 */
package com.brilerel.metric;

import com.brilerel.vrlib.QuasavexSDK;

public class Word   {
    public String title;
    public int level=0;
    /**
     * Scale for the severity bands; with the default 0 every band bound is 0, so a reading of 0
     * gives level 1 and any positive reading for the high-is-bad metrics gives level 3.
     */
    public int maxvalue=0;
    MetricType metricType=MetricType.NONE;

    public enum MetricType{
        NONE,
        CPU,
        GPU,
        FPS,
        GPUT,
        CPUT,
        SINGLEPASS,
        FFR,
        EBW,
        EBH,
        USEDMEMORY,
        AMEM

    }
    private String content="0.0";
public String getTitle(){
    String name="none";
        // Any type without its own case, NONE included, yields "none".
        switch (metricType){
            case CPU:
             name="CPU";
                break;

            case GPU:                       name="GPU";
                break;
            case FPS: name="FPS";
                break;
            case GPUT:name="GPU T";
                break;
            case CPUT: name="CPU T";
                break;
            case SINGLEPASS: name="SLP";
                break;
            case FFR: name="FRL";
                break;
            case EBW:name="EBW";
                break;

            case EBH:name="EBH";
                break;
            case USEDMEMORY:
                name="U MEM";
                break;
            case AMEM:                name="A MEM";
                break;
            default:name="none";
                break;
        }

    return name;
}

    public void setTitle(String title) {


}
/**
 * Reads the metric, caches the text in content and returns it; SINGLEPASS, EBW, EBH and both
 * memory types leave level unchanged.
 */
public String updateContent(){


    switch (metricType){
        case CPU:
            float cpuUsage = QuasavexSDK.getCpuUsage();
           switchvalue(cpuUsage,maxvalue);

            // CPU text goes through PanelTool.formatFloat, while GPU below uses plain string
            // concatenation.
            content= PanelTool.formatFloat(cpuUsage);
            break;

        case GPU:
            float gpuUsage=QuasavexSDK.getGpuUsage();
            content=gpuUsage+"";
            switchvalue(gpuUsage,maxvalue);
            break;
        case FPS:
            int fps=QuasavexSDK.getFPS();
            content=fps+"";
            // FPS uses the inverted bands, because a higher frame rate is better.
            switchLowvalue(fps,maxvalue);
            break;
        case GPUT: content=QuasavexSDK.getGpuTemperature(1)+"";

            // The temperature is turned into text first and then parsed back to a float for
            // grading.
            switchvalue(Float.parseFloat(content),maxvalue);break;
        case CPUT: content=QuasavexSDK.getCpuTemperature(7)+"";
            switchvalue(Float.parseFloat(content),maxvalue);break;
        case SINGLEPASS:content=QuasavexSDK.getSinglePass()+"";break;
        case FFR:content= QuasavexSDK.getFOVLevel()+"";
            // Adds 1 to the FOV level before grading, so FOV level 0 is graded as 1.
            switchvalue(QuasavexSDK.getFOVLevel()+1,maxvalue);break;
        case EBW:content=QuasavexSDK.getEBW()+"";break;
        case EBH:content=QuasavexSDK.getEBH()+"";break;
        case USEDMEMORY:
            // The reading is divided by 1024 before it is shown.
            content=(QuasavexSDK.getMemory()/1024)+"";break;
        case AMEM:content=(QuasavexSDK.getAvailableMemory()/1024)+"";break;
        default:content="none";break;
    }
    return content;
}
    public String getContent(){

        return content;
    }

    public void setContent(String content) {



    }
    public int getLevel(){
        return level;
    }
    public void setLevel(int level){
        this.level=level;
    }
    public Word(MetricType metric){
       metricType=metric;
    }
    public void setMaxvalue(int value){
        maxvalue=value;
    }
    public int getMaxvalue(){
        return maxvalue;
    }
    /**
     * Splits 0..maxvalue into quarters: below a quarter gives 0, up to half gives 1, up to three
     * quarters gives 2, and above that gives 3. With maxvalue 100, a reading of 50 gives 1 because
     * the earlier branch wins at the shared bound, and 80 gives 3.
     */
    public void switchvalue(float current,float maxvalue){         //根据最大值设置恶劣程度等级
         if(current<maxvalue/4){
             level=0;
         }
        else if(current>=maxvalue/4&&current<=2*maxvalue/4){
             level=1;
         }
         else if(current>=2*maxvalue/4&&current<=3*maxvalue/4){
             level=2;
         }
         else level=3;

    }
    /**
     * Same quarter bands in reverse order: with maxvalue 60, an FPS of 10 gives level 3, 40 gives
     * 1 and 50 gives 0.
     */
    public void switchLowvalue(float current,float maxvalue){      //适合帧率  值越高越好
        if(current<maxvalue/4){
            level=3;
        }
        else if(current>=maxvalue/4&&current<=2*maxvalue/4){
            level=2;
        }
        else if(current>=2*maxvalue/4&&current<=3*maxvalue/4){
            level=1;
        }
        else level=0;

    }
}
