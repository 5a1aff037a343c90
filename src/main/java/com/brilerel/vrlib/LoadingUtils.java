/*
 * Builds and sizes a 2D loading screen: a full-screen frame animation with an optional text label
 * drawn over a caller-supplied view. The constructor fixes the loading type. Type 2 takes frames,
 * config and text settings from the app's assets and manifest; the other types read a filesystem
 * directory. Call order matters. init1 fills the text fields that executeLayout reads.
 * executeLayout creates the animation that init2 and changeSurface then size, fill with frames or
 * resize to the display.
 */
package com.brilerel.vrlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilevik.PvrManager;
import com.unity3d.player.FrameAnimation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadingUtils{
    //设置颜色和动态图片的基本逻辑实现
    public static final String TAG = "LoadingUtils";
    /**
     * Created by executeLayout; null before that call.
     */
    private RelativeLayout imageLayout = null;
    /**
     * Created anew by each executeLayout call; init2, changeSurface and both calculate methods use
     * it, so they need executeLayout first.
     */
    private FrameAnimation animation = null;

    /**
     * Holds the text label; it stays empty unless the loading type is 2.
     */
    LinearLayout textLayout = null;

    public int  contentwidth ;    //文本展示区域的宽度
    public  int  contentheight ;  //文本展示区域的高度
    public  int  textsize  ;      //文本展示区域的字体大小
    public  int  bottommargin ;   //文本展示区域距离底部bottommargin
    public  int  marqueecount  ;   //文本展示区域文字滚动次数

    /**
     * Chooses assets/manifest (true) or the filesystem directory (false) in init1 and init2.
     */
    private boolean userLoading = true;
    public  boolean marquee ;        //文本展示区域文字是否滚动

    public  static boolean shouldFinish = true ;

    /**
     * Manifest alignment text: "right" gives right gravity, null, "" or "mid" give center, and any
     * other value gives left.
     */
    String align = null;

    //2D loading 素材路径
    private String defaultLoadingPath = "system/media/LoadingRes";
    /**
     * Overwritten in the constructor and by setPath; calculateParams reads config.txt and the
     * background here, and init2 reads frames from its "img" subfolder.
     */
    private String loadingPath = defaultLoadingPath;
    private String vr9LoadingPath = "system/media/2dloading";

    //背景图片名称
    private final String animationPrefix = "loading_animation_";
    /**
     * Matched with contains, so any file name holding this text sets the background.
     */
    private final String backgroundImageName = "inside_background_img";
    private final String loadingWidthKey = "loadingwidth";
    private final String loadingHeightKey = "loadingheight";

    private final String marqueeKey = "loadingmarquee";
    private final String bottomMarginKey = "bottommargin";
    private final String marqueeCountKey = "marqueecount";
    private final String textSizeKey = "loadingtextsize";
    private final String alignKey = "loadingalign";
    /**
     * Kept as is when the manifest string resource can't be resolved in init1.
     */
    public String loadingContent = "测试";

    /**
     * 1 means 2D loading is enabled (isLoadingEnable).
     */
    private int loadingStatus = 0;
    /**
     * 1 is the value isPicoLoading tests and 2 the value isUserLoading tests; changeSurface and
     * executeLayout branch on it.
     */
    private int loadingType = 0;

    public Context mContext = null;

    public LoadingUtils(Context context) {
        mContext = context;
        if (VRConfigUtils.isVR9()){
            loadingPath = vr9LoadingPath;
            Log.i(TAG, "VR9, 2D loading dir: " + loadingPath);
        } else {
            loadingPath = defaultLoadingPath;
            Log.i(TAG, "2D loading dir: " + loadingPath);
        }
        loadingStatus = VRDataUtils.get2DLoadingStatus();
        loadingType = VRDataUtils.getLoadingImage(context);
        // When SDK int config 82 reads 1, type 2 is turned into type 1, so the assets/manifest
        // path and the text label are not used.
        if (QuasavexSDK.GetIntConfig(82) == 1 && loadingType == 2){
            loadingType = 1;
            Log.i(TAG,"set Dynamic Loading to Pico Loading in Neo3");
        }
        // Computed after the possible change of type, so it reflects the final loadingType.
        userLoading = isUserLoading();
    }


    //加载应用中AndroidManifest设置的内容
    public void init1(){
        // Only type 2 takes its text settings from the manifest; other types leave the text fields
        // at their defaults.
        if(userLoading){
            int loadingResId = VRDataUtils.getIntManifestData(mContext,"LoadingContent");
            // If the resource id can't be resolved, the exception is logged and loadingContent
            // keeps its previous value.
            try{
                loadingContent = mContext.getResources().getString(loadingResId);
            }catch (Exception e){
                Log.d(TAG,""+e.toString());
            }

            Log.i(TAG, "LoadingContent  " + loadingContent);

            int width = VRDataUtils.getIntManifestData(mContext,loadingWidthKey);
            int height = VRDataUtils.getIntManifestData(mContext,loadingHeightKey);
            boolean marqueeEnable = VRDataUtils.getIntManifestData(mContext,marqueeKey)==1;
            int bottomMargin = VRDataUtils.getIntManifestData(mContext,bottomMarginKey);
            int marqueeCount = VRDataUtils.getIntManifestData(mContext,marqueeCountKey);
            int textSize = VRDataUtils.getIntManifestData(mContext,textSizeKey);
            align = VRDataUtils.getStringManifestData(mContext,alignKey);

            // All-or-nothing: if any of width, height, textSize, bottomMargin or marqueeCount is
            // zero or negative, no field is set. The label then keeps size 0 x 0, text size 0 and
            // marquee off.
            setLoadingContent( width,  height,  textSize,  marqueeEnable,
                    loadingContent,  bottomMargin,  marqueeCount);
        }
    }

    //加载FrameAnimation相关内容
    public void init2(){

        // Stays null when the config gives no usable size, and the animation then keeps its
        // full-screen layout params.
        ViewGroup.LayoutParams params =null;
        if(userLoading){
            try {
                // An IOException from listing the assets is printed and leaves params null, so
                // frames are still loaded below.
                params = calculateAssetsParams(animation);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            params = calculateParams(animation);
        }

        if(params != null){
            Log.i(TAG, "Text config " + params.width + "   " + params.height);
            // Passes the configured (scaled) width and height on to the animation.
            animation.setImage(params.width, params.height);
        }

        if(userLoading){
            List<Bitmap> datas = getCountAssetsDrawable();
            // The cast holds because getCountAssetsDrawable builds an ArrayList.
            animation.setmBitmapAssetsResourcePath((ArrayList<Bitmap>) datas);
        }else {
            // Frames come from loadingPath + "/img"; a missing folder yields an empty list.
            List<String> data = getCountDrawable(loadingPath);
            animation.setmBitmapResourcePath((ArrayList<String>) data);
        }
    }

    //获取2D loading状态
    public boolean isLoadingEnable()
    {
        return loadingStatus == 1;
    }

    public boolean isPicoLoading()
    {
        return loadingType == 1;
    }

    public boolean isUserLoading()
    {
        return loadingType == 2;
    }

    //获取FrameAnimation对象
    public FrameAnimation getAnimation(){ return animation; }

    //获取FrameAnimationLayout对象
    public  RelativeLayout getImagelayout(){ return imageLayout;  }

    // backgroundLayout -> bodyRootLayout -> animationLayout -> textLayout
    //创建整个FrameAnimation布局对象
    @SuppressLint("ResourceAsColor")
    public RelativeLayout executeLayout(View view){
        RelativeLayout backgroundLayout = new RelativeLayout(mContext );

        backgroundLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout bodyRootLayout = new LinearLayout( mContext );
        bodyRootLayout.setOrientation(LinearLayout.VERTICAL);
        bodyRootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The caller's view goes in first; imageLayout is added to backgroundLayout later, so the
        // animation and text draw above it.
        bodyRootLayout.addView(view);

        backgroundLayout.addView(bodyRootLayout);


        imageLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        imageLayout.setLayoutParams(imageLayoutParams);

        // Replaces any animation from an earlier call, so later calls act on this new one.
        animation  = new FrameAnimation(mContext ,this,0);

        if(animation == null){
            Log.i(TAG, "executeLayout, animation created NULL"+animation);
        }

        RelativeLayout.LayoutParams animationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        animation.setLayoutParams(animationLayoutParams);

        imageLayout.addView(animation);


        textLayout = new LinearLayout( mContext );
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Colour 0 is fully transparent, so only the text itself is drawn.
        textLayout.setBackgroundColor(0);

        // The label exists only for type 2; for other types textLayout stays empty but is still
        // added.
        if(loadingType == 2){
            MarqueTextView textView = new MarqueTextView(mContext);
            textView.setTextSize(textsize);
            textView.setSingleLine(marquee);
            int textColorId = VRDataUtils.getIntManifestData(mContext,"loadingcolor");
            try {
                // White is set first, so it stays the colour when the manifest colour resource
                // can't be resolved.
                textView.setTextColor(Color.WHITE);
                textView.setTextColor(mContext.getResources().getColor(textColorId));
            }
            catch (Exception e){
                Log.d(TAG,""+e.toString());
            }
            textView.setBackgroundColor(0);
            // Uses contentwidth and contentheight from setLoadingContent; both are 0 if init1 was
            // skipped or its values were rejected.
            LinearLayout.LayoutParams wparams = new LinearLayout.LayoutParams(contentwidth,contentheight);
            textView.setText(loadingContent);
            if (align==null || align.equals("") || align.equals("mid"))
            {
                textView.setGravity(Gravity.CENTER);
            }
            else if(align.equals("right"))
            {
                textView.setGravity(Gravity.RIGHT);
            }
            else
            {
                textView.setGravity(Gravity.LEFT);
            }
            // Centers the label box inside textLayout, apart from the text gravity chosen above.
            wparams.gravity = Gravity.CENTER;

            // A marquee only runs on a selected or focused single-line TextView, hence the
            // selection and focus calls together with setSingleLine(marquee) above.
            if(marquee){
                textView.setHorizontallyScrolling(true);
                textView.setFocusable(true);
                textView.setSelected(true);
                textView.setFocusableInTouchMode(true);
                textView.requestFocus();
                textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                // marqueecount comes from the manifest; setLoadingContent accepts only values
                // above 0.
                textView.setMarqueeRepeatLimit(marqueecount);
            }


            textLayout.addView(textView,wparams);
        }

        // Wraps its content and sits at the parent's bottom, centered horizontally and lifted by
        // bottommargin pixels.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.bottomMargin=bottommargin;
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageLayout.addView(textLayout,textLayoutParams);
        backgroundLayout.addView(imageLayout);

        return backgroundLayout;
    }

    //设置文本属性 宽 高 字体大小 滚动 文本内容 距离底部距离(bottommargin) 字体滚动次数(marqueeCount)
    public int  setLoadingContent(int width,int height,int textSize,boolean marqueeEnable,String content,int bottommargin,int marqueeCount){

        // All five values must be positive; for example textSize 0 rejects the call even when the
        // other four are valid.
        if(width <= 0 || height <= 0 || textSize <=0 || bottommargin <=0 || marqueeCount <=0){
            Log.i(TAG, "width or height or textsize or topmargin or marqueecount is less than 0 or 0");
            // Returns -1 before any field is assigned, so a rejected call changes nothing.
            return -1;
        }

        this.contentheight = height ;
        this.contentwidth = width ;
        this.textsize=textSize;
        this.marquee=marqueeEnable;
        this.loadingContent = content;
        this.bottommargin = bottommargin;
        this.marqueecount = marqueeCount;

        return 0;
    }

    /**
     * Sets both the active path and the stored path for the current device kind. The change only
     * affects calls made later, such as init2 and calculateParams.
     */
    public void setPath(String loadingPath){
        if (VRConfigUtils.isVR9()){
            // Chained assignment: loadingPath gets the argument first, then vr9LoadingPath gets
            // the same value.
            this.vr9LoadingPath = this.loadingPath = loadingPath;
            Log.i(TAG, "VR9, 2D loading dir setPath: " + this.loadingPath);
        }else{
            this.defaultLoadingPath = this.loadingPath = loadingPath;
            Log.i(TAG, "2D loading dir setPath: " + this.loadingPath);
        }

    }

    //更改Hmd相关属性
    public void changeSurface(){
        // In phone HMD mode the layout and system features are left untouched.
        if(VRConfigUtils.isPhoneHmdMode()){
            Log.i(TAG, "changeSurface, phoneHmdMode, do nothing");
        } else if (VRConfigUtils.isVR9()){
            Log.i(TAG, "LogicFlow is 1, VR9 start onAttachedToWindow");

            // Requires mContext to be an Activity; the cast fails otherwise.
            WindowManager wm = ((Activity)mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            // The animation must already have RelativeLayout params, which executeLayout sets, so
            // this needs executeLayout first.
            RelativeLayout.LayoutParams animationparams = (RelativeLayout.LayoutParams)animation.getLayoutParams();

            Log.i(TAG,"width  "+width+"  "+height);
            animationparams.height=height;
            // Sized to the full display and centered, replacing any size init2 applied from the
            // config.
            animationparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            animationparams.width=width;

            animation.setLayoutParams(animationparams);

        }
        else if ((loadingStatus == 1 &&loadingType == 1) || loadingType == 2){
            // Reached for type 1 with loading enabled, or for type 2 whatever the status.
            Log.i(TAG, "start  setting vrmode 2d and ORIENTATION 0");
            String activityTitle = ((Activity)mContext).getWindow().getAttributes().getTitle().toString();
            // With no window title nothing is sent and the animation is not resized.
            if(activityTitle==null || activityTitle.equals("")) {
                return ;
            }

            // Sends six feature requests for the window title and its "SurfaceView--" form: code 2
            // with a ",loading" suffix, then codes 0 and 1, each with a "0," prefix.
            PvrManager.getInstance(mContext).setSystemFeatures(2,
                    "0," + activityTitle+",loading");
            PvrManager.getInstance(mContext).setSystemFeatures(2,
                    "0,SurfaceView--" + activityTitle+",loading");
            PvrManager.getInstance(mContext).setSystemFeatures(0,
                    "0," + activityTitle);
            PvrManager.getInstance(mContext).setSystemFeatures(1,
                    "0," + activityTitle);
            PvrManager.getInstance(mContext).setSystemFeatures(0,
                    "0,SurfaceView--" + ((Activity)mContext).getWindow().getAttributes().getTitle().toString() );
            PvrManager.getInstance(mContext).setSystemFeatures(1,
                    "0,SurfaceView--" + ((Activity)mContext).getWindow().getAttributes().getTitle().toString());


            Log.i(TAG," set vrmode 2d and ORIENTATION 0 end");

            WindowManager wm = ((Activity)mContext).getWindowManager();
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();

            RelativeLayout.LayoutParams animationparams = (RelativeLayout.LayoutParams)animation.getLayoutParams();
            Log.i(TAG,"width  "+width+"  "+height);
            animationparams.height=height;
            animationparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            animationparams.width=width;

            animation.setLayoutParams(animationparams);
        }
    }

    //获取loading图片列表(path)
    public List<String> getCountDrawable(String path) {
        // Frames are read from the "img" subfolder of the given path.
        File file = new File(path+"/img");

        List<String> children = new ArrayList<String>();
        // A missing folder gives an empty list rather than null.
        if(!file.exists()){
            return children;
        }
        for (int i = 0; i < file.listFiles().length; i++) {

            File frameFile = file.listFiles()[i];
            if(frameFile.getName().contains(animationPrefix)){

                Log.i(TAG,"file path is "+frameFile.getAbsolutePath());


                children.add(frameFile.getAbsolutePath());
            }
        }

        // Plain string order on absolute paths, so "loading_animation_10" sorts before
        // "loading_animation_2" because '1' < '2'. Frame names need equal-width numbers to play in
        // sequence.
        Collections.sort(children, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareStrings((String)lhs,(String)rhs);
            }

            public  int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });

        return children;
    }

    //获取loading图片列表(assets)
    public List<Bitmap> getCountAssetsDrawable() {
        List<Bitmap> bits = new ArrayList<>();
        String[] children = null;
        try {
            // Asset frames come from "LoadingRes/img"; a listing failure is only printed.
            children = mContext.getResources().getAssets().list("LoadingRes/img");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Arrays.asList gives a fixed-size list backed by the array, which can still be sorted in
        // place.
        List<String> tempList = Arrays.asList(children);
        // Same string ordering as getCountDrawable, applied to bare file names.
        Collections.sort(tempList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareStrings((String)lhs,(String)rhs);
            }

            public int compareStrings(String str1, String str2) {
                return str1.compareTo(str2);
            }
        });
        for(int i = 0;i<tempList.size();i++){
            // A frame that fails to open or decode is skipped, so the list can hold fewer bitmaps
            // than there are files.
            try{
                Log.i(TAG,"getCountAssetsDrawable  file name "+tempList.get(i));
                Bitmap bit = VRDataUtils.getFitSampleBitmap(mContext.getResources().getAssets().open("LoadingRes/img/"+tempList.get(i)));
                bits.add(bit);
            }catch (IOException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return bits;
    }


    //评估整个loading的宽高
    public ViewGroup.LayoutParams calculateParams(FrameAnimation animation){
        // Returns the animation's own params object, changed in place, rather than a new one.
        ViewGroup.LayoutParams params = animation.getLayoutParams();

        File file = new File(loadingPath);

        // No directory means no resize; the background is not set either.
        if(!file.exists()){
            return null;
        }
        // Without a scale line the config's width and height are used as they are.
        float scale = 1;
        int width = 0;
        int height = 0;

        for (int i = 0; i < file.listFiles().length; i++) {
            // config.txt and the background image are read from the top of loadingPath, not from
            // its img folder.
            if(file.listFiles()[i].getName().equals("config.txt")){
                File configFile = file.listFiles()[i];
                // Any parse error stops reading the rest of the file but keeps the values read so
                // far.
                try (BufferedReader reader = new BufferedReader(new FileReader(configFile))) {

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Keys are matched with contains in the order width, height, scale, so a
                        // line holding both "width" and "height" counts as width. "width = 720"
                        // splits on "=" to " 720", which trims to 720.
                        if(line.contains("width") && line.split("=").length>1){
                            width = Integer.parseInt(line.trim().split("=")[1].trim());
                        }else if(line.contains("height") && line.split("=").length>1){
                            height = Integer.parseInt(line.trim().split("=")[1].trim());
                        }else if(line.contains("scale")&& line.split("=").length>1){
                            scale = Float.parseFloat(line.trim().split("=")[1].trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if(file.listFiles()[i].getName().contains(backgroundImageName)){
                File backgroundFile = file.listFiles()[i];
                Log.i(TAG,"file path is "+backgroundFile.getAbsolutePath());
                // Sets the background on the animation field, not on the parameter.
                this.animation.setBgSrc(backgroundFile.getAbsolutePath());
            }
        }

        // Without both a positive-or-set width and height the method returns null. Any background
        // found is already applied.
        if(width == 0 || height == 0){
            return null;
        }

        // Scaled and truncated: width 720, height 1280 and scale 0.5 give 360 x 640, and 333 * 0.5
        // = 166.5 becomes 166.
        params.width =(int) (width*scale);
        params.height = (int) (height*scale);

        Log.i(TAG, "calculateParams Text config " + params.width + "   " + params.height);

        return params;
    }

    //评估整个loading的宽高
    public ViewGroup.LayoutParams calculateAssetsParams(FrameAnimation animation) throws IOException {
        // Asset counterpart of calculateParams, reading the "LoadingRes" asset folder.
        ViewGroup.LayoutParams params = animation.getLayoutParams();
        // An IOException from listing or opening config.txt leaves this method and is caught in
        // init2.
        String[] children = mContext.getResources().getAssets().list("LoadingRes");

        // Without a scale line the config's width and height are used as they are.
        float scale = 1;
        int width = 0;
        int height = 0;
        for(int i = 0;i<children.length;i++){
            if(children[i].equals("config.txt")){
                InputStream configStream = mContext.getResources().getAssets().open("LoadingRes/"+children[i]);
                // Closing the reader also closes configStream, since it wraps that stream.
                try (InputStreamReader inputstreamreader = new InputStreamReader(configStream, "utf8");
                     BufferedReader reader = new BufferedReader(inputstreamreader)) {

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        // Same key matching and order as calculateParams, with the config decoded
                        // as UTF-8.
                        if(line.contains("width") && line.split("=").length>1){
                            width = Integer.parseInt(line.trim().split("=")[1].trim());
                        }else if(line.contains("height") && line.split("=").length>1){
                            height = Integer.parseInt(line.trim().split("=")[1].trim());
                        }else if(line.contains("scale")&& line.split("=").length>1){
                            scale = Float.parseFloat(line.trim().split("=")[1].trim());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(children[i].contains(backgroundImageName)){
                Log.i(TAG,"file path is "+children[i]);
                // A background that fails to open or decode is printed and skipped, and the
                // animation keeps its earlier background.
                try{
                    Bitmap bmp =  VRDataUtils.getFitSampleBitmap(mContext.getResources().getAssets().open("LoadingRes"+"/"+children[i]));
                    this.animation.setAssetsSrc(bmp);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

        if(width == 0 || height == 0){
            return null;
        }

        // The same truncating scale as calculateParams: 1000 * 0.75 gives 750.
        params.width =(int) (width*scale);
        params.height = (int) (height*scale);

        Log.i(TAG, "calculateParams Text config " + params.width + "   " + params.height);

        return params;
    }


    /**
     * Inner TextView used for the type-2 label.
     */
    public class MarqueTextView extends TextView {

        public  MarqueTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public MarqueTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public MarqueTextView(Context context) {
            super(context);
        }

        /**
         * Always reports focus, so the marquee keeps scrolling even when another view holds the
         * real focus.
         */
        @Override
        public  boolean isFocused() {
            return true;
        }
    }
}
