/*
 * Draws a game-control overlay on a transparent surface and turns multi-touch input into commands
 * for ConnectionManager. surfaceCreated runs loadResources to decode every bitmap and build each
 * hit rectangle in an 854x480 layout scaled by GameSettings.scaleX and scaleY, then starts a
 * DrawThread and an UpdateThread; surfaceDestroyed clears their running flags. onTouchEvent claims
 * a control for one pointer id on down, drags the knob and aiming bar on move, and acts on up.
 * drawCameraFrame, drawDriveFrame and drawActionButtons read those same pointer ids, bounds and
 * stage to choose normal or pressed images. Static fields such as knobBounds, barBounds,
 * activeButton and mode are shared with the static setActiveButton, so the overlay can be
 * repositioned without an instance.
 */
package com.ixtatia.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ixtatia.icontank.FileShowActivity;
import com.ixtatia.icontank.PlayActivity;
import com.ixtatia.icontank.R;
import com.ixtatia.icontank.SetActivity;

import java.io.File;

public class PlayView extends SurfaceView implements SurfaceHolder.Callback{
	
	/**
	 * Where the knob image is drawn and hit-tested. It follows the drag pointer, goes back to
	 * knobHomeBounds on release, and can also be replaced by setActiveButton.
	 */
	public static RectF knobBounds;
	/**
	 * Rest position of the knob, a 132x146 rectangle centred on (189,312) scaled. It is assigned,
	 * not copied, on release, so knobBounds and this field may be the same object.
	 */
	public static RectF knobHomeBounds;
	/**
	 * barBounds is the current aiming bar, 85 units wide and centred on the slider x.
	 * originalBarBounds is its rest copy, centred on 672.5, and it is reassigned whenever aiming
	 * ends.
	 */
	public static RectF barBounds,originalBarBounds;
	/**
	 * The three bar images for modes 0 (centre), 1 (left) and 2 (right). activeButton always
	 * points at one of them.
	 */
	public static Bitmap buttonCenterIcon,buttonLeftIcon,buttonRightIcon;
	private SurfaceHolder holder;
	private RectF backgroundBounds;
	private Bitmap backgroundIcon;
	private Bitmap floorIcon;
	/**
	 * Static so that setActiveButton can switch the bar image. It is an alias of a button image,
	 * not a separate bitmap.
	 */
	private static Bitmap activeButton;
	private Bitmap cameraIcon;
	private RectF cameraBounds;
	private Bitmap cilIcon;
	private RectF cilBounds;
	private Bitmap tenIcon;
	private RectF tenBounds;
	private Bitmap powerIcon;
	private RectF powerBounds;
	private Bitmap fireIcon;
	private RectF fireBounds;
	private Bitmap leftArrowIcon;
	private RectF leftArrowBounds;
	private Bitmap rightArrowIcon;
	private RectF rightArrowBounds;
	private Bitmap dialIcon;
	private RectF dialBounds;
	private RectF barAreaBounds;
	private Bitmap pointerIcon;
	/**
	 * modeIcon aliases modeIconOn in video mode and modeIconOff in photo mode. The mode toggle
	 * swaps it on touch down.
	 */
	private Bitmap modeIconOff,modeIconOn,modeIcon;
	private RectF modeToggleBounds;
	private Bitmap lightIcon,lightIconPressed;
	private RectF lightBounds;

	private Bitmap bulletIcon;
	private Bitmap buttonIcon;
	
	/**
	 * Built in loadResources and released in releaseResources.
	 */
	private RectF dialHandBounds;
	
	/**
	 * Drawn instead of the normal image while the matching pointer id is not -1, that is, while a
	 * finger still holds that control.
	 */
	private Bitmap cameraIconPressed,cilIconPressed,tenIconPressed,powerIconPressed,fireIconPressed,leftArrowIconPressed,rightArrowIconPressed;
	/**
	 * Positions for ten and power outside camera mode. Inside camera mode they sit at tenBounds
	 * and powerBounds, and the hit tests choose between the pairs by GameSettings.cameraMode.
	 */
	private RectF tenAltBounds,powerAltBounds;
	
	/**
	 * Pivot of the dial pointer, (427,63) in layout units, set in loadResources.
	 */
	private float pivotX,pivotY;
	/**
	 * Dial angle in degrees. The arrow handlers step it by 15 and clamp it to -75..75.
	 */
	private int pointerAngle=0;
	/**
	 * Replaced as a whole by the touch handler and read by drawDriveFrame. Because it is volatile,
	 * the draw thread sees either the old matrix or the new, fully built one.
	 */
	private volatile Matrix pointerMatrix;
	/**
	 * Shared by most draws. Its alpha is GameSettings.overlayAlpha in camera mode and 255
	 * otherwise, and the camera button toggles it.
	 */
	public static Paint paint;
	private Paint textPaint;
	
	/**
	 * Id of the pointer that currently holds each control, or -1 when the control is free. A down
	 * only claims a free control, and an up only releases the control its own id holds, so two
	 * fingers can never share one control.
	 */
	private int aimPointerId=-1,dragPointerId=-1,cameraPointerId=-1,cilPointerId=-1,leftArrowPointerId=-1,
	rightArrowPointerId=-1,tenPointerId=-1,powerPointerId=-1,lightPointerId=-1,
	runPointerId=-1,movesPointerId=-1,deletePointerId=-1,bofPointerId=-1;
	/**
	 * Left at -1 on a down while power is off, so fire then stays unclaimed. chooseModeByX reads
	 * it to skip setMode while fire is held.
	 */
	int firePointerId=-1;
	
	int  reloadCounter;
	
	/**
	 * Mirrors the bar image: 0 centre, 1 left, 2 right. Reset to 0 whenever aiming ends and when
	 * resources load.
	 */
	public static int mode;
	
	boolean firingWhileAiming,reloading;
	
	private static PlayActivity activity;
	
	/**
	 * Vertical knob travel, in scaled pixels, per index step in sendMoveCommand.
	 */
	private float  slotStep =8.4f*GameSettings.scaleY;
	
	private UpdateThread updateThread;
	
	private DrawThread drawThread;
	int aimState;
	/**
	 * Current knob centre. The home point (189,312) scaled is also the origin that sendMoveCommand
	 * measures from.
	 */
	public static float knobX =189*GameSettings.scaleX, knobY =312*GameSettings.scaleY;
	/**
	 * Last clamped bar x while aiming. It is not reset when aiming ends.
	 */
	public static float sliderX;
	/**
	 * Set when the light button starts a video and cleared when the video finishes or video mode
	 * is left. While it is set, the settings button does nothing.
	 */
	private boolean recordingVideo=false;
	/**
	 * Set true with resetCounter 0 when recording or replay stops, and set false when either one
	 * starts.
	 */
	public static boolean resetPending;
	public static int resetCounter;
	
	/**
	 * Set true in surfaceCreated and false in surfaceDestroyed. It is volatile so the worker
	 * threads see the change.
	 */
	volatile boolean running=true;
	/**
	 * aiming and aimState are set by chooseModeByX (aimState 1 for left, 2 for right) and cleared
	 * to false and 0 when the aim pointer lets go.
	 */
	boolean aiming;
	int fireCooldown=0;
	float unitScale=100*GameSettings.scaleX/300f;
	private Bitmap runIconPressed,runIcon,fileBrowseIcon,bofIconHeld,bofIcon,jindIconHeld,jindIcon,deleIconHeld,deleIcon,luziIconHeld,luziIcon,zhantIconHeld,zhantIcon;
	private RectF runBounds,luziBounds,bofBounds,deleBounds,jindBounds,fileBrowseBounds;
	/**
	 * Clip for the jind progress image. It starts at zero width and is reset to zero width each
	 * time recording or replay stops.
	 */
	RectF jindClipBounds;
	/**
	 * Set by the run button and cleared by dele. While no moves are recorded, it chooses luzi plus
	 * the empty progress strip over the run button.
	 */
	private boolean jindActive;
	/**
	 * Twenty ammo slots, one per round, indexed from 0 by the draw loops.
	 */
	private RectF[] bulletSlots;
	// 0: run button shown, 1: luzi button shown, 2: bof/dele buttons shown
	private int stage=0;
	/**
	 * Bound to the thread that constructs the view, so delayedTask runs there.
	 */
	Handler handler=new Handler();
	/**
	 * Posted one second after luzi starts recording or bof starts a replay.
	 */
	private Runnable delayedTask=new DelayedTask(this);
	
	/**
	 * Registers no surface callback and leaves activity unset. Only the layout constructor below
	 * wires up the surface.
	 */
	public PlayView(Context context) {
		super(context);
	}
	/**
	 * Layout constructor. The context must be a PlayActivity, or the cast throws.
	 */
	public PlayView(Context context,AttributeSet set) {
		super(context,set);
		// activity is static, so every instance and the static code use the activity of the last
		// PlayView built this way.
		activity=(PlayActivity)context;
		holder=getHolder();
		holder.addCallback(this);
		// A translucent format drawn on top makes the overlay composite above the window's other
		// surfaces, and pixels left transparent show what lies beneath.
		holder.setFormat(PixelFormat.TRANSLUCENT);
		setZOrderOnTop(true);
	}
	
	/**
	 * Maps a dial angle, a multiple of 15 in -75..75, to the slot passed to setLevel. Positive
	 * angles give 1..5 (15 gives 1, 75 gives 5). Zero and negative angles give 8..13 (0 gives 8,
	 * -15 gives 9, -75 gives 13), so 6, 7 and 14 or more never occur.
	 */
	private int angleToSlot(int angle){
		int slot;
		if(angle<=0){
			slot=Math.abs(angle)/15+8;
		}else{
			slot=Math.abs(angle)/15;
		}
		return slot;
	}

	/**
	 * Recycles every decoded bitmap and drops every rectangle. Drawing a recycled bitmap throws,
	 * so the draw thread must have stopped first. bulletSlots must exist, so loadResources must
	 * have run before this.
	 */
	public void releaseResources(){
		recycleBitmap(backgroundIcon);
		recycleBitmap(floorIcon);
		recycleBitmap(cameraIcon);
		recycleBitmap(cilIcon);
		recycleBitmap(tenIcon);
		recycleBitmap(powerIcon);
		recycleBitmap(fireIcon);
		recycleBitmap(leftArrowIcon);
		recycleBitmap(rightArrowIcon);
		recycleBitmap(dialIcon);
		recycleBitmap(pointerIcon);
		// activeButton is the same object as one of the three button images, so one of those calls
		// below finds it already recycled and skips it.
		recycleBitmap(activeButton);
		recycleBitmap(buttonCenterIcon);
		recycleBitmap(buttonLeftIcon);
		recycleBitmap(buttonRightIcon);
		recycleBitmap(bulletIcon);
		recycleBitmap(buttonIcon);
		recycleBitmap(cameraIconPressed);
		recycleBitmap(cilIconPressed);
		recycleBitmap(tenIconPressed);
		recycleBitmap(powerIconPressed);
		recycleBitmap(fireIconPressed);
		recycleBitmap(modeIconOff);		
		recycleBitmap(modeIconOn);		
		recycleBitmap(modeIcon);       
		recycleBitmap(lightIcon);		
		recycleBitmap(lightIconPressed);
		
		recycleBitmap(fileBrowseIcon);
		recycleBitmap(runIconPressed);
		recycleBitmap(runIcon);
		recycleBitmap(bofIconHeld);
		recycleBitmap(bofIcon);
		recycleBitmap(jindIconHeld);
		recycleBitmap(jindIcon);
		recycleBitmap(deleIconHeld);
		recycleBitmap(deleIcon);
		recycleBitmap(luziIconHeld);
		recycleBitmap(luziIcon);
		recycleBitmap(zhantIconHeld);
		recycleBitmap(zhantIcon);
		
		runBounds=null;
		bofBounds=null;
		fileBrowseBounds=null;
		jindClipBounds=null;
		jindBounds=null;
		deleBounds=null;
		luziBounds=null;
		tenBounds=null;
		powerBounds=null;
		modeToggleBounds=null;
		lightBounds=null;
		backgroundBounds=null;
		powerAltBounds=null;
		cameraBounds=null;
		cilBounds=null;
		leftArrowBounds=null;
		dialBounds=null;
		dialHandBounds=null;
		tenAltBounds=null;
		barBounds=null;
		fireBounds=null;
		knobBounds=null;
		originalBarBounds=null;
		knobHomeBounds=null;
		// Each slot is set to null, but the array itself is kept. The draw loops skip null slots.
		for(int i=0;i<bulletSlots.length;i++){
			bulletSlots[i]=null;
		}

	}
	/**
	 * The null and isRecycled checks let aliases such as modeIcon and activeButton pass through
	 * here more than once without a second recycle.
	 */
	private void recycleBitmap(Bitmap b){
		if(b!=null && !b.isRecycled()){
			b.recycle();
		}
	}
	
	/**
	 * Decodes all images and builds all bounds in the 854x480 layout, scaled per axis. It runs on
	 * every surfaceCreated, so each time it also resets mode to 0, activeButton to centre, and
	 * stage from the recorded moves.
	 */
	public void loadResources(Context context){
		System.gc();
		Resources r=context.getResources();
		// A fresh paint is made on each load. Its alpha is lowered only in camera mode, so outside
		// camera mode it stays fully opaque.
		paint=new Paint();
		if(GameSettings.cameraMode){
			paint.setAlpha(GameSettings.overlayAlpha);
		}
		textPaint=new Paint();
		textPaint.setTextSize(20f);
		textPaint.setColor(Color.RED);
		backgroundIcon=BitmapFactory.decodeResource(r, R.drawable.bg4);
		floorIcon=BitmapFactory.decodeResource(r, R.drawable.bg6);
		cameraIcon=BitmapFactory.decodeResource(r, R.drawable.cam);
		cilIcon=BitmapFactory.decodeResource(r, R.drawable.cil);
		tenIcon=BitmapFactory.decodeResource(r, R.drawable.ten);
		powerIcon=BitmapFactory.decodeResource(r, R.drawable.power);
		fireIcon=BitmapFactory.decodeResource(r, R.drawable.fire);
		leftArrowIcon=BitmapFactory.decodeResource(r, R.drawable.left);
		rightArrowIcon=BitmapFactory.decodeResource(r, R.drawable.right);
		dialIcon=BitmapFactory.decodeResource(r, R.drawable.dail);
		pointerIcon=BitmapFactory.decodeResource(r, R.drawable.pointer);
		pivotX=427f*GameSettings.scaleX;
		pivotY=63f*GameSettings.scaleY;
		pointerMatrix=new Matrix();
		// The translate centres the bitmap on the pivot. The rotation is about a point half a
		// bitmap height below the pivot, which is the bottom centre of the placed image, so the
		// pointer swings about its base.
		pointerMatrix.postTranslate(pivotX-pointerIcon.getWidth()/2, pivotY-pointerIcon.getHeight()/2);
		pointerMatrix.postRotate(pointerAngle, pivotX, pivotY+pointerIcon.getHeight()/2);
		buttonCenterIcon=BitmapFactory.decodeResource(r, R.drawable.button_c);
		buttonLeftIcon=BitmapFactory.decodeResource(r, R.drawable.button_l);
		buttonRightIcon=BitmapFactory.decodeResource(r, R.drawable.button_r);
		// The rest state of the bar matches the central bar image and mode 0.
		activeButton=buttonCenterIcon;
		mode=0;
		modeIconOff=BitmapFactory.decodeResource(r, R.drawable.paiz);
		modeIconOn=BitmapFactory.decodeResource(r, R.drawable.shx);
		// Chosen from the saved flag so that the toggle shows the current photo or video mode
		// after a reload.
		if(GameSettings.videoMode){
			modeIcon=modeIconOn;
		}else{
			modeIcon=modeIconOff;
		}
		lightIcon=BitmapFactory.decodeResource(r, R.drawable.luz);
		lightIconPressed=BitmapFactory.decodeResource(r, R.drawable.luz_s);	
		bulletIcon=BitmapFactory.decodeResource(r, R.drawable.bullet);
		buttonIcon=BitmapFactory.decodeResource(r, R.drawable.button);
		cameraIconPressed=BitmapFactory.decodeResource(r, R.drawable.cam_s);
		cilIconPressed=BitmapFactory.decodeResource(r, R.drawable.cil_s);
		tenIconPressed=BitmapFactory.decodeResource(r, R.drawable.ten_s);
		powerIconPressed=BitmapFactory.decodeResource(r, R.drawable.power_s);
		fireIconPressed=BitmapFactory.decodeResource(r, R.drawable.fire_s);
		leftArrowIconPressed=BitmapFactory.decodeResource(r, R.drawable.left_s);
		rightArrowIconPressed=BitmapFactory.decodeResource(r, R.drawable.right_s);
		// Any recorded moves open straight into stage 2 (bof and dele). Otherwise the view starts
		// at the run button.
		if(ConnectionManager.moves.size()>0){
			stage=2;
		}else{
			stage=0;
		}
		fileBrowseIcon=BitmapFactory.decodeResource(r, R.drawable.kpho2x);
		runIconPressed=BitmapFactory.decodeResource(r, R.drawable.run_s);
		runIcon=BitmapFactory.decodeResource(r, R.drawable.run);
		bofIconHeld=BitmapFactory.decodeResource(r, R.drawable.bof_h);
		bofIcon=BitmapFactory.decodeResource(r, R.drawable.bof);
		jindIconHeld=BitmapFactory.decodeResource(r, R.drawable.jind_h);
		jindIcon=BitmapFactory.decodeResource(r, R.drawable.jind);
		deleIconHeld=BitmapFactory.decodeResource(r, R.drawable.dele_h);
		deleIcon=BitmapFactory.decodeResource(r, R.drawable.dele);
		luziIconHeld=BitmapFactory.decodeResource(r, R.drawable.luzi_h);
		luziIcon=BitmapFactory.decodeResource(r, R.drawable.luzi);
		zhantIconHeld=BitmapFactory.decodeResource(r, R.drawable.zhant_h);
		zhantIcon=BitmapFactory.decodeResource(r, R.drawable.zhant);
		// run, luzi and the bof/dele pair cover almost the same area, about 210–310 by 120–158.
		// bof takes the left half (210–255) and dele the right half (265–310), and stage decides
		// which of them a touch can claim.
		runBounds=new RectF(211*GameSettings.scaleX,120*GameSettings.scaleY,309*GameSettings.scaleX,159*GameSettings.scaleY);
		luziBounds=new RectF(210*GameSettings.scaleX,120*GameSettings.scaleY,308*GameSettings.scaleX,158*GameSettings.scaleY);
		bofBounds=new RectF(210*GameSettings.scaleX,120*GameSettings.scaleY,255*GameSettings.scaleX,158*GameSettings.scaleY);
		deleBounds=new RectF(265*GameSettings.scaleX,120*GameSettings.scaleY,310*GameSettings.scaleX,158*GameSettings.scaleY);
		// An 8-unit-high strip just below those buttons, drawn as the move progress bar.
		jindBounds=new RectF(210*GameSettings.scaleX,160*GameSettings.scaleY,309*GameSettings.scaleX,168*GameSettings.scaleY);
		jindClipBounds=new RectF(jindBounds);
		// A zero-width clip hides jindIconHeld completely. The held image shows only as far as
		// right lies past left. The bof handler and togglePower reset it the same way.
		jindClipBounds.right=jindClipBounds.left;
			// The full 854x480 layout. The top row of controls spans y 5–125.
			backgroundBounds=new RectF(0,0,854*GameSettings.scaleX,480*GameSettings.scaleY);
			cameraBounds=new RectF(60*GameSettings.scaleX,5*GameSettings.scaleY,160*GameSettings.scaleX,125*GameSettings.scaleY);
			cilBounds=new RectF(165*GameSettings.scaleX,5*GameSettings.scaleY,265*GameSettings.scaleX,125*GameSettings.scaleY);
			tenBounds=new RectF(270*GameSettings.scaleX,5*GameSettings.scaleY,370*GameSettings.scaleX,125*GameSettings.scaleY);
			powerBounds=new RectF(375*GameSettings.scaleX,5*GameSettings.scaleY,475*GameSettings.scaleX,125*GameSettings.scaleY);
			fileBrowseBounds=new RectF(480*GameSettings.scaleX,24*GameSettings.scaleY,572*GameSettings.scaleX,106*GameSettings.scaleY);
			modeToggleBounds=new RectF(580*GameSettings.scaleX,50*GameSettings.scaleY,724*GameSettings.scaleX,80*GameSettings.scaleY);
			lightBounds=new RectF(730*GameSettings.scaleX,5*GameSettings.scaleY,830*GameSettings.scaleX,125*GameSettings.scaleY);
			// The arrows and dial overlap the camera-mode row, for example leftArrowBounds 282–362
			// inside tenBounds 270–370. The cameraMode checks in onTouchEvent keep each touch on
			// one set.
			leftArrowBounds=new RectF(282*GameSettings.scaleX,25*GameSettings.scaleY,362*GameSettings.scaleX,113*GameSettings.scaleY);
			dialBounds=new RectF(359*GameSettings.scaleX,10*GameSettings.scaleY,495*GameSettings.scaleX,146*GameSettings.scaleY);
			dialHandBounds=new RectF(420*GameSettings.scaleX,30*GameSettings.scaleY,432*GameSettings.scaleX,90*GameSettings.scaleY);
			rightArrowBounds=new RectF(502*GameSettings.scaleX,25*GameSettings.scaleY,582*GameSettings.scaleX,113*GameSettings.scaleY);
			tenAltBounds=new RectF(613*GameSettings.scaleX,5*GameSettings.scaleY,713*GameSettings.scaleX,125*GameSettings.scaleY);
			powerAltBounds=new RectF(732*GameSettings.scaleX,5*GameSettings.scaleY,832*GameSettings.scaleX,125*GameSettings.scaleY);
			// Centred on the knob's home: 123+66=189 and 239+73=312. clampX and clampY allow 146
			// and 127 units of travel around that point.
			knobBounds=new RectF(123*GameSettings.scaleX,239*GameSettings.scaleY,255*GameSettings.scaleX,385*GameSettings.scaleY);
			knobHomeBounds=new RectF(123*GameSettings.scaleX,239*GameSettings.scaleY,255*GameSettings.scaleX,385*GameSettings.scaleY);
			// Centred on (630+715)/2 = 672.5, the line chooseModeByX uses to split left from
			// right.
			barBounds=new RectF(630*GameSettings.scaleX,120*GameSettings.scaleY,715*GameSettings.scaleX,309*GameSettings.scaleY);
			originalBarBounds=new RectF(barBounds);
			// While aiming, the bar follows the finger only inside this 520–815 band. Leaving it
			// ends aiming as if the finger had lifted.
			barAreaBounds=new RectF(520*GameSettings.scaleX,120*GameSettings.scaleY,815*GameSettings.scaleX,309*GameSettings.scaleY);
			fireBounds=new RectF(725*GameSettings.scaleX,352*GameSettings.scaleY,822*GameSettings.scaleX,450*GameSettings.scaleY);
			// Two rows of ten slots. The draw loops read the first ammo entries, so
			// GameSettings.ammo must stay within 0..20.
			bulletSlots=new RectF[20];
			// Slots step 10 units apart in groups of five, with a 25-unit gap after the fifth. The
			// second row repeats the first 57 units lower.
			bulletSlots[0]=new RectF(555*GameSettings.scaleX,343*GameSettings.scaleY,572*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[1]=new RectF(565*GameSettings.scaleX,343*GameSettings.scaleY,582*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[2]=new RectF(575*GameSettings.scaleX,343*GameSettings.scaleY,592*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[3]=new RectF(585*GameSettings.scaleX,343*GameSettings.scaleY,602*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[4]=new RectF(595*GameSettings.scaleX,343*GameSettings.scaleY,612*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[5]=new RectF(620*GameSettings.scaleX,343*GameSettings.scaleY,637*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[6]=new RectF(630*GameSettings.scaleX,343*GameSettings.scaleY,647*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[7]=new RectF(640*GameSettings.scaleX,343*GameSettings.scaleY,657*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[8]=new RectF(650*GameSettings.scaleX,343*GameSettings.scaleY,667*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[9]=new RectF(660*GameSettings.scaleX,343*GameSettings.scaleY,677*GameSettings.scaleX,403*GameSettings.scaleY);
			bulletSlots[10]=new RectF(555*GameSettings.scaleX,400*GameSettings.scaleY,572*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[11]=new RectF(565*GameSettings.scaleX,400*GameSettings.scaleY,582*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[12]=new RectF(575*GameSettings.scaleX,400*GameSettings.scaleY,592*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[13]=new RectF(585*GameSettings.scaleX,400*GameSettings.scaleY,602*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[14]=new RectF(595*GameSettings.scaleX,400*GameSettings.scaleY,612*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[15]=new RectF(620*GameSettings.scaleX,400*GameSettings.scaleY,637*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[16]=new RectF(630*GameSettings.scaleX,400*GameSettings.scaleY,647*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[17]=new RectF(640*GameSettings.scaleX,400*GameSettings.scaleY,657*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[18]=new RectF(650*GameSettings.scaleX,400*GameSettings.scaleY,667*GameSettings.scaleX,460*GameSettings.scaleY);
			bulletSlots[19]=new RectF(660*GameSettings.scaleX,400*GameSettings.scaleY,677*GameSettings.scaleX,460*GameSettings.scaleY);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The index bits are only set for POINTER_DOWN and POINTER_UP. For DOWN and UP they are
		// zero, so the primary pointer's id is used.
		final int pointerIndex=(event.getAction()&MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int id=event.getPointerId(pointerIndex);
		int pointerCount=event.getPointerCount();
		final int maskedAction=event.getAction()&MotionEvent.ACTION_MASK;
		int x=-1,y=-1;
	switch(maskedAction){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:{	
			if(maskedAction==MotionEvent.ACTION_DOWN){
				x=(int)event.getX();
				y=(int)event.getY();		
			}else if(maskedAction==MotionEvent.ACTION_POINTER_DOWN){
				x=(int)event.getX(pointerIndex);	
				y=(int)event.getY(pointerIndex);
			}
			// The bar and knob are tested in their own if, so one touch can grab the bar or the
			// knob and also match a button in the chain below. The bar is tested before the knob.
			// Replay blocks both, and touchLocked also blocks the knob.
			if(barBounds!=null&aimPointerId==-1&!GameSettings.replayingMoves&barBounds.contains(x, y)){
		        aimPointerId=id;
			}else if(knobBounds!=null&dragPointerId==-1&!GameSettings.replayingMoves&!GameSettings.touchLocked&knobBounds.contains(x, y)){
				dragPointerId=id;
			}
			// When fire is touched with power off, this branch still matches and the else chain is
			// skipped, so the touch claims nothing.
			if(fireBounds!=null&firePointerId==-1&!GameSettings.replayingMoves&fireBounds.contains(x, y)){
				if(GameSettings.powerOn){
					firePointerId=id;
				}
			}else if(cameraBounds!=null&cameraPointerId==-1&cameraBounds.contains(x, y)){
				cameraPointerId=id;
			}else if(cilBounds!=null&cilPointerId==-1&cilBounds.contains(x, y)){
				cilPointerId=id;
			}else if(runBounds!=null&runPointerId==-1&stage==0&runBounds.contains(x, y)){
				// Run is only claimable in stage 0. luzi (stage 1) and bof (stage 2) cover the
				// same area and share movesPointerId, so stage decides which one a touch claims.
				runPointerId=id;
			}else if(movesPointerId==-1&luziBounds!=null&stage==1&luziBounds.contains(x, y)){
				movesPointerId=id;
			}else if(bofBounds!=null&movesPointerId==-1&stage==2&bofBounds.contains(x, y)){
				movesPointerId=id;
			}else if(deleBounds!=null&deletePointerId==-1&stage==2&deleBounds.contains(x, y)){
				deletePointerId=id;
			}else if(tenPointerId==-1&GameSettings.cameraMode&tenBounds!=null&tenBounds.contains(x,y)){
				tenPointerId=id;
			}else if(powerPointerId==-1&GameSettings.cameraMode&powerBounds!=null&powerBounds.contains(x,y)){
				powerPointerId=id;
			}else if(lightPointerId==-1&GameSettings.cameraMode&lightBounds!=null&lightBounds.contains(x,y)){
				lightPointerId=id;
			/**PHOTO OR VIDEO BUTTON**/
			}else if(modeToggleBounds!=null&GameSettings.cameraMode&&modeToggleBounds.contains(x,y)){
				// Leaving video mode also stops a recording (message 3) and clears
				// recordingVideo.
				if(GameSettings.videoMode){
					GameSettings.videoMode=false;
					modeIcon=modeIconOff;		//draw method will draw the mode
			        activity.uiHandler.sendEmptyMessage(3);
			        recordingVideo=false;
				}else{
					GameSettings.videoMode=true;
					modeIcon=modeIconOn;		//draw method will draw the mode
				}
			/**FILE BROWSE BUTTON**/
			}else if(fileBrowseBounds!=null&GameSettings.cameraMode&fileBrowseBounds.contains(x,y)){
				if(hasCapturedFiles(activity)){
					Intent intent=new Intent(activity,FileShowActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}else if(tenPointerId==-1&tenAltBounds!=null&!GameSettings.cameraMode&tenAltBounds.contains(x,y)){
				tenPointerId=id;
			}else if(powerPointerId==-1&powerAltBounds!=null&!GameSettings.cameraMode&powerAltBounds.contains(x,y)){
				powerPointerId=id;
			}else if(leftArrowBounds!=null&!GameSettings.replayingMoves&!GameSettings.cameraMode&leftArrowPointerId==-1&leftArrowBounds.contains(x, y)){
				leftArrowPointerId=id;
			}else if(rightArrowBounds.contains(x, y)&rightArrowPointerId==-1&!GameSettings.cameraMode&!GameSettings.replayingMoves&rightArrowBounds!=null){
				rightArrowPointerId=id;
			}
			break;
		}
		// One MOVE event carries every active pointer, so each one is checked against the aim and
		// drag ids.
		case MotionEvent.ACTION_MOVE:{
			for(int i=0;i<pointerCount;i++){
				final int pointerId=event.getPointerId(i);
				try{
					float fx=event.getX(i),fy=event.getY(i);
					if(aimPointerId==pointerId&!GameSettings.replayingMoves){
						if(barAreaBounds.contains(fx, fy)){
							// Example with scale 1: a finger at 525 is inside the band but is
							// clamped to 530, so the bar spans 487.5–572.5 and chooseModeByX picks
							// left.
							fx=clampBarX(fx);
							barBounds=new RectF(fx-42.5f*GameSettings.scaleX,120*GameSettings.scaleY,fx+42.5f*GameSettings.scaleX,309*GameSettings.scaleY);
							// With power off the bar still moves, but the mode and image stay
							// unchanged and no command is sent.
							if(GameSettings.powerOn){
								chooseModeByX(fx);
							}
							sliderX=fx;
						}else{
							aimPointerId=-1;
							barBounds=originalBarBounds;
							activeButton=buttonCenterIcon;
							mode=0;
							if(GameSettings.powerOn){
								ConnectionManager.getInstance().setMode(1);
							}
							aiming=false;
							aimState=0;
						}
					}else if(dragPointerId==pointerId&!GameSettings.replayingMoves&!GameSettings.touchLocked){
						// The knob centre is clamped to 43..335 by 185..439 (scaled) before the
						// rectangle and the command are built, so the command never uses a point
						// outside that box.
						float kx=clampX(fx),ky=clampY(fy);
						knobBounds=new RectF(kx-66f*GameSettings.scaleX,ky-73f*GameSettings.scaleY,kx+66f*GameSettings.scaleX,ky+73f*GameSettings.scaleY);
						sendMoveCommand(kx, ky);                
						knobX=kx;
						knobY=ky;
					}
				}catch(Exception e){
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:{
			if(maskedAction==MotionEvent.ACTION_UP){
				x=(int)event.getX();
				y=(int)event.getY();
			}else if(maskedAction==MotionEvent.ACTION_POINTER_UP){
				x=(int)event.getX(pointerIndex);
				y=(int)event.getY(pointerIndex);
			}
			// A control is released only by the pointer that claimed it, and only when that
			// pointer lifts inside the control's bounds. Fire and the knob are held controls, so
			// they are released wherever their pointer lifts.
			if(fireBounds!=null&!GameSettings.replayingMoves&firePointerId==id){
				firePointerId=-1;
				Log.i("TouchLog","up wfire===>"+firePointerId);
				if(GameSettings.powerOn){
					ConnectionManager.getInstance().setMode(1);
				}
			}else if(dragPointerId==id){
				dragPointerId=-1;
				knobBounds=knobHomeBounds;
				knobX =189*GameSettings.scaleX;
				knobY =312*GameSettings.scaleY; 
				ConnectionManager.getInstance().setTarget(0, 0);
			}else if(aimPointerId==id&barBounds!=null&aimPointerId==id&barBounds.contains(x,y)){
				aimPointerId=-1;
				barBounds=originalBarBounds;
				activeButton=buttonCenterIcon;
				mode=0;
				if(GameSettings.powerOn){
					ConnectionManager.getInstance().setMode(1);
				}
				aiming=false;
				aimState=0;
			}else if(cameraPointerId==id&cameraBounds!=null&cameraBounds.contains(x,y)){
				cameraPointerId=-1;
				// Camera mode draws controls at overlayAlpha, and leaving it restores full opacity
				// (255). This matches the setup in loadResources.
				if(GameSettings.cameraMode){
					GameSettings.cameraMode=false;
					activity.uiHandler.sendEmptyMessage(5);
					paint.setAlpha(255);	
				}else{
					GameSettings.cameraMode=true;
					activity.uiHandler.sendEmptyMessage(0);
					paint.setAlpha(GameSettings.overlayAlpha);
				}
			}else if(cilPointerId==id&cilBounds!=null&cilBounds.contains(x,y)){
				cilPointerId=-1;
				// SetActivity is opened only while no video is recording. This activity finishes
				// after starting it.
				if(!recordingVideo){
					Intent intent=new Intent(activity,SetActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			}else if(runBounds!=null&stage==0&runPointerId==id&runBounds.contains(x,y)){
				runPointerId=-1;
				jindActive=true;
				stage=1;
			}else if(luziBounds!=null&stage==1&movesPointerId==id&luziBounds.contains(x,y)){
				// Starting to record moves clears resetPending and posts delayedTask one second later,
				// then moves to stage 2.
				movesPointerId=-1;
				resetPending=false;
				handler.postDelayed(delayedTask, 1000);
				GameSettings.recordingMoves=true;
				stage=2;
			}else if(bofBounds!=null&stage==2&movesPointerId==id&bofBounds.contains(x,y)){
				movesPointerId=-1;
				// When neither mode is active, bof starts the replay, turns power on and posts
				// delayedTask. Otherwise it stops recording (checked first) or replaying and shrinks
				// the progress clip back to zero width. Stopping a replay also sends stop commands
				// and returns the knob, bar and moveIndex to home.
				if(!GameSettings.recordingMoves&&!GameSettings.replayingMoves){
					GameSettings.replayingMoves=true;
					resetPending=false;
					GameSettings.powerOn=true;
					handler.postDelayed(delayedTask, 1000);
				}else if(GameSettings.recordingMoves){
					GameSettings.recordingMoves=false;
					resetPending=true;
					resetCounter=0;
					jindClipBounds.right=jindClipBounds.left;
				}else if(GameSettings.replayingMoves){
					GameSettings.replayingMoves=false;
					resetPending=true;
					jindClipBounds.right=jindClipBounds.left;
					resetCounter=0;
					ConnectionManager.getInstance().setMode(1);
					ConnectionManager.getInstance().setTarget(0, 0);
					ConnectionManager.getInstance().setLevel(0);
					knobBounds=knobHomeBounds;
					barBounds=originalBarBounds;
					ConnectionManager.moveIndex=0;
				}
			}else if(deleBounds!=null&stage==2&deletePointerId==id&deleBounds.contains(x,y)){
				deletePointerId=-1;
				if(!GameSettings.recordingMoves&&!GameSettings.replayingMoves){
					ConnectionManager.moves.clear();			
					stage=0;
					jindActive=false;
					resetCounter=0;
					ConnectionManager.moveIndex=0;	
				}
			}else if(tenBounds!=null&GameSettings.cameraMode&tenPointerId==id&tenBounds.contains(x,y)){
				tenPointerId=-1;
				// A press flips between landscape and reverse landscape and does nothing under any
				// other requested orientation.
				if(activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					GameSettings.landscape=true;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}else if(activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
					GameSettings.landscape=false;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}else if(powerBounds!=null&GameSettings.cameraMode&powerPointerId==id&powerBounds.contains(x,y)){
				powerPointerId=-1;
				togglePower();
			}else if(lightBounds!=null&GameSettings.cameraMode&lightPointerId==id&lightBounds.contains(x,y)){
				lightPointerId=-1;
					// In video mode, this starts a recording (message 1) or finishes it (message
					// 4). In photo mode, message 2 takes a photo instead.
					if(GameSettings.videoMode){
						if(recordingVideo){
							activity.uiHandler.sendEmptyMessage(4);
							recordingVideo=false;
						}else{
							recordingVideo=true;
							activity.uiHandler.sendEmptyMessage(1);
						}
					}else{
						activity.uiHandler.sendEmptyMessage(2);
					}

			}
			else if(tenAltBounds!=null&!GameSettings.cameraMode&tenPointerId==id&tenAltBounds.contains(x,y)){
				tenPointerId=-1;
				Log.i("TouchLog","change==========>");
				if(activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
					GameSettings.landscape=true;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				}else if(activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
					GameSettings.landscape=false;
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}else if(powerAltBounds!=null&!GameSettings.cameraMode&powerPointerId==id&powerAltBounds.contains(x,y)){
				powerPointerId=-1;
				togglePower();
			}else if(leftArrowBounds!=null&!GameSettings.cameraMode&leftArrowPointerId==id&!GameSettings.replayingMoves&leftArrowBounds.contains(x, y)){
				leftArrowPointerId=-1;
				pointerAngle-=15;
				if(pointerAngle<=-75){
					pointerAngle=-75;
				}
				// Built whole before it replaces the matrix that the draw thread reads.
				Matrix matrix=new Matrix();
				matrix.postTranslate(pivotX-pointerIcon.getWidth()/2, pivotY-pointerIcon.getHeight()/2);
				matrix.postRotate(pointerAngle, pivotX, pivotY+pointerIcon.getHeight()/2);
				pointerMatrix=matrix;
				ConnectionManager.getInstance().setLevel(angleToSlot(pointerAngle));
			}else if(rightArrowBounds.contains(x, y)&rightArrowPointerId==id&!GameSettings.cameraMode&!GameSettings.replayingMoves&rightArrowBounds!=null){
				rightArrowPointerId=-1;
				pointerAngle+=15;
				if(pointerAngle>=75){
					pointerAngle=75;
				}
				Matrix matrix=new Matrix();
				matrix.postTranslate(pivotX-pointerIcon.getWidth()/2, pivotY-pointerIcon.getHeight()/2);
				matrix.postRotate(pointerAngle, pivotX, pivotY+pointerIcon.getHeight()/2);
				pointerMatrix=matrix;
				ConnectionManager.getInstance().setLevel(angleToSlot(pointerAngle));
			}
			break;
		}	
	}
		
		// Returning true keeps this view receiving the later events of every gesture.
		return true;
	}
	
	// Sends a move command depending on where the knob is relative to its home position.
	private void sendMoveCommand(float x,float y){
		// The larger axis wins, and a tie counts as horizontal. Horizontal sends target 2 at or
		// left of home and 3 to the right, both with index 0, so the exact home point sends (2,0).
		// Vertical sends target 1 with index absdy/slotStep, plus 16 below home. With scale 1,
		// dy=-50 gives 50/8.4=5.95, so (1,5), and dy=+50 gives (1,21). Because clampY limits
		// travel to 127, up gives 0..15 and down gives 16..31.
		final float dx=x-189*GameSettings.scaleX,dy=y-312*GameSettings.scaleY,absdx=Math.abs(dx),absdy=Math.abs(dy);
		if(absdx>=absdy){
			if(dx<=0){
				ConnectionManager.getInstance().setTarget(2, 0);
			}else{
				ConnectionManager.getInstance().setTarget(3, 0);
			}
		}else{
			int index=(int)(absdy/ slotStep);
			if(dy<=0){
				ConnectionManager.getInstance().setTarget(1, index);
			}else{
				index+=16;
				ConnectionManager.getInstance().setTarget(1, index);
			}
		}
	}
	
	/**
	 * Moves the knob centre to (fx,fy) with no clamping and sets the bar image and position for
	 * mode 0, 1 or 2. Mode 0 ignores barX. Any other mode value changes only the knob. The static
	 * mode field is not updated here.
	 */
	public static void setActiveButton(float fx,float fy,float barX,int mode){
		knobBounds=new RectF(fx-66*GameSettings.scaleX,fy-73*GameSettings.scaleY,fx+66*GameSettings.scaleX,fy+73*GameSettings.scaleY);
		if(mode==0){
			activeButton=buttonCenterIcon;
			barBounds=originalBarBounds;
		}else if(mode==1){
			activeButton=buttonLeftIcon;
			barBounds=new RectF(barX-42.5f*GameSettings.scaleX,120*GameSettings.scaleY,barX+42.5f*GameSettings.scaleX,309*GameSettings.scaleY);
		}else if(mode==2){
			activeButton=buttonRightIcon;
			barBounds=new RectF(barX-42.5f*GameSettings.scaleX,120*GameSettings.scaleY,barX+42.5f*GameSettings.scaleX,309*GameSettings.scaleY);
		}
	}
	
	/**
	 * Limits are the home x 189 minus and plus 146 (43 and 335), scaled.
	 */
	private float clampX(float x){
		float rt;
		if(x<=43*GameSettings.scaleX){
			rt=43*GameSettings.scaleX;
		}else if(x>=335*GameSettings.scaleX){
			rt=335*GameSettings.scaleX;
		}else{
			rt=x;
		}
		return rt;
	}
	
	/**
	 * Limits are the home y 312 minus and plus 127 (185 and 439), scaled. This range fits the
	 * 0..15 index span in sendMoveCommand.
	 */
	private float clampY(float y){
		float rt;
		if(y<=185*GameSettings.scaleY){
			rt=185*GameSettings.scaleY;
		}else if(y>=439*GameSettings.scaleY){
			rt=439*GameSettings.scaleY;
		}else{
			rt=y;
		}
		return rt;
	}
	/**
	 * Keeps the bar centre 10 units inside the 520–815 band, so the bar's edges can pass the
	 * band's sides.
	 */
	private float clampBarX(float x){
		float rt;
		if(x<=530*GameSettings.scaleX){
			rt=530*GameSettings.scaleX;
		}else if(x>=810*GameSettings.scaleX){
			rt=810*GameSettings.scaleX;
		}else{
			rt=x;
		}
		return rt;
	}
	
	/**
	 * Splits at the rest bar's centre, 672.5 scaled. For example, x=600 gives mode 1 with
	 * setMode(3), and x=700 gives mode 2 with setMode(4). The command is held back while fire is
	 * pressed, but the image and mode still change.
	 */
	private void chooseModeByX(float x){
		final float betweenX=672.5f*GameSettings.scaleX;
		if((x-betweenX)<=0){
			aiming=true;
			aimState=1;
			activeButton=buttonLeftIcon;
			mode=1;
			if(firePointerId==-1){
				ConnectionManager.getInstance().setMode(3);
				}
			}else{
				aiming=true;
				aimState=2;
				activeButton=buttonRightIcon;
				mode=2;
				if(firePointerId==-1){
					ConnectionManager.getInstance().setMode(4);
				}
			}
		}

	/**
	 * The CLEAR transfer mode sets every pixel to fully transparent. The surface is translucent,
	 * so without this the last frame would show through.
	 */
	public void clearCanvas(Canvas canvas) {
        Paint clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(clearPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }
	
	/**
	 * Draws ten and power at tenBounds and powerBounds, the positions hit-tested in camera mode.
	 * drawDriveFrame uses the alternate positions hit-tested outside camera mode.
	 */
	public void drawCameraFrame(final Canvas canvas){
		// The floor image fills the layout first, and every later control is drawn over it.
		System.gc();
		clearCanvas(canvas);
		canvas.drawBitmap(floorIcon, null, backgroundBounds, paint);
		canvas.drawBitmap(fileBrowseIcon,null,fileBrowseBounds,paint);
		canvas.drawBitmap(modeIcon,null,modeToggleBounds,paint);
		// elapsedTime is drawn only in video mode, in red 20-pixel text near the top-left corner.
		if(GameSettings.videoMode){
			canvas.drawText(activity.elapsedTime, 20f*GameSettings.scaleX, 20f*GameSettings.scaleY, textPaint);
		}
		drawActionButtons(canvas);
		// The bar and knob are drawn after the action buttons, so they cover them where they
		// overlap.
		canvas.drawBitmap(activeButton, null, barBounds, paint);
		canvas.drawBitmap(buttonIcon, null, knobBounds, paint);
		// Draws one bullet per round, filling slots from index 0.
		for(int i=0;i<GameSettings.ammo;i++){
			if(bulletSlots[i]!=null){
			canvas.drawBitmap(bulletIcon, null, bulletSlots[i], paint);
			}
		}
		// Each control shows its pressed image while a pointer holds it.
		canvas.drawBitmap(firePointerId==-1?fireIcon:fireIconPressed,null,fireBounds,paint);
		canvas.drawBitmap(cameraPointerId==-1?cameraIcon:cameraIconPressed,null,cameraBounds,paint);
		canvas.drawBitmap(cilPointerId==-1?cilIcon:cilIconPressed,null,cilBounds,paint);
		canvas.drawBitmap(lightPointerId==-1?lightIcon:lightIconPressed,null,lightBounds,paint);
		canvas.drawBitmap(tenPointerId==-1?tenIcon:tenIconPressed,null,tenBounds,paint);
		canvas.drawBitmap(powerPointerId==-1?powerIcon:powerIconPressed,null,powerBounds,paint);
	}
	
	// Draws the run/luzi or bof/dele buttons and the jind progress bar for the current stage.
	private void drawActionButtons(Canvas canvas) {
		// The buttons shown are chosen from the recorded move count and the recording and replay
		// flags, not from stage.
		if(ConnectionManager.moves.size()<1){
			// With no moves recorded, a run tap (jindActive) shows luzi and the empty progress
			// strip. Otherwise the run button is drawn.
			if(jindActive){
			canvas.drawBitmap(movesPointerId==-1?luziIcon:luziIconHeld,null,luziBounds,paint);
			canvas.drawBitmap(jindIcon,null,jindBounds,paint);
			}else{
			if(runPointerId==-1){	
			canvas.drawBitmap(runIcon, null, runBounds, paint);
			}else{
			canvas.drawBitmap(runIconPressed, null,runBounds,paint);	
			}
			}
		}else{
		// With moves and nothing running, bof is shown. While recording or replaying, zhant takes
		// bof's place. Either way, dele and the progress strip follow.
		if(!GameSettings.recordingMoves&!GameSettings.replayingMoves){
			canvas.drawBitmap(movesPointerId==-1?bofIcon:bofIconHeld,null, bofBounds,paint);
			canvas.drawBitmap(deletePointerId==-1?deleIcon:deleIconHeld, null, deleBounds, paint);
			// The progress bar is drawn with a null paint, so it ignores the camera-mode overlay
			// alpha.
			canvas.drawBitmap(jindIcon, null, jindBounds, null);
			// save and restore keep the clip limited to the held progress image. The held image
			// shows only as far as jindClipBounds is wide.
			canvas.save();
			canvas.clipRect(jindClipBounds);
			canvas.drawBitmap(jindIconHeld, null, jindBounds, null);
			canvas.restore();
		}else if(GameSettings.recordingMoves||GameSettings.replayingMoves){
			canvas.drawBitmap(movesPointerId==-1?zhantIcon:zhantIconHeld,null, bofBounds,paint);
			canvas.drawBitmap(deletePointerId==-1?deleIcon:deleIconHeld, null, deleBounds, paint);
			canvas.drawBitmap(jindIcon, null, jindBounds, null);
			canvas.save();
			canvas.clipRect(jindClipBounds);
			canvas.drawBitmap(jindIconHeld, null, jindBounds, null);
			canvas.restore();
		}
	}
      }
	
	/**
	 * Returns true only when the capture folder has at least one entry, creating the folder first
	 * if it is missing. Each false result shows a long toast, so this must run on a thread that
	 * can show toasts, as it does from onTouchEvent.
	 */
	public boolean hasCapturedFiles(final Context context){
		boolean isAll=false;
		//判断SD卡是否挂载
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File sdcardDir=Environment.getExternalStorageDirectory();
			String idxPath=sdcardDir.getAbsolutePath();
			File idxDir=new File(idxPath+"/DCIM/camera/tank/");
			if(!idxDir.exists()){
				idxDir.mkdirs();
			}
			// listFiles returns null when the folder cannot be read, and the null check counts
			// that case as empty.
			File[] files=idxDir.listFiles();
			
			if(files!=null&&files.length>0){
				isAll=true;
			}else{
				Toast.makeText(context, "Sorry,hadn't any file!", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(context, "SDcard not exit!", Toast.LENGTH_LONG).show();
		}
		return isAll;
	}
	
	/**
	 * Draws the background, dial and rotated pointer, then the shared action buttons, bar, knob
	 * and ammo. Ten and power go at their alternate positions, and the arrows are added, while
	 * light, the mode toggle and file browse are not drawn.
	 */
	public void drawDriveFrame(final Canvas canvas){
		System.gc();
		clearCanvas(canvas);
		canvas.drawBitmap(backgroundIcon, null, backgroundBounds,paint);
		canvas.drawBitmap(dialIcon, null, dialBounds, paint);
		// Uses a fresh default paint, so the pointer is always fully opaque.
		canvas.drawBitmap(pointerIcon, pointerMatrix, new Paint());
		drawActionButtons(canvas);
		canvas.drawBitmap(activeButton, null, barBounds, paint);
		canvas.drawBitmap(buttonIcon, null, knobBounds, paint);
		for(int i=0;i<GameSettings.ammo;i++){
			if(bulletSlots[i]!=null){
			canvas.drawBitmap(bulletIcon, null, bulletSlots[i], paint);
			}
		}
		canvas.drawBitmap(firePointerId==-1?fireIcon:fireIconPressed,null,fireBounds,paint);
		canvas.drawBitmap(cameraPointerId==-1?cameraIcon:cameraIconPressed,null,cameraBounds,paint);
		canvas.drawBitmap(cilPointerId==-1?cilIcon:cilIconPressed,null,cilBounds,paint);
		canvas.drawBitmap(tenPointerId==-1?tenIcon:tenIconPressed,null,tenAltBounds,paint);
		canvas.drawBitmap(powerPointerId==-1?powerIcon:powerIconPressed,null,powerAltBounds,paint);
		canvas.drawBitmap(leftArrowPointerId==-1?leftArrowIcon:leftArrowIconPressed,null,leftArrowBounds,paint);
		canvas.drawBitmap(rightArrowPointerId==-1?rightArrowIcon:rightArrowIconPressed,null,rightArrowBounds,paint);
	}
	
	/**
	 * When neither mode is active, this toggles power: it sends 7 when turning power off and 1
	 * when turning it on. Otherwise it stops recording (checked first) or replaying, restarts
	 * resetCounter and empties the progress clip.
	 */
	private void togglePower(){
		if(!GameSettings.replayingMoves&!GameSettings.recordingMoves){
			if(GameSettings.powerOn){
				ConnectionManager.getInstance().setMode(7);
				GameSettings.powerOn=false;
			}else{
				ConnectionManager.getInstance().setMode(1);
				GameSettings.powerOn=true;
			}
		}else if(GameSettings.recordingMoves){
			GameSettings.recordingMoves=false;
			resetPending=true;
			resetCounter=0;
			jindClipBounds.right=jindClipBounds.left;
		}else if(GameSettings.replayingMoves){
			GameSettings.replayingMoves=false;
			resetPending=true;
			resetCounter=0;
			jindClipBounds.right=jindClipBounds.left;
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		loadResources(activity);
		drawThread=new DrawThread(this,this.holder);
		drawThread.start();
		running=true;
		updateThread=new UpdateThread(this);
		updateThread.start();
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(drawThread!=null){
			drawThread.setRunning(false);
		}
		running=false;
	}
	}
