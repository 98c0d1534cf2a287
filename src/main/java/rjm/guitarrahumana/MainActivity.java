/*
 * Runs a twelve-button sound board. Each button has a MediaPlayer and a color animation, both
 * indexed by a number that getIdView and getNomeView convert to and from the button's resource
 * name. A tap plays the sound once and flashes the button. A long press toggles looping playback
 * with a long flash and changes a counter that picks the image shown in btnColor. onCreate must
 * fill the color table and start analytics before it builds the players, and onPause and onDestroy
 * stop, re-prepare and release them.
 */
package rjm.guitarrahumana;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends AppCompatActivity{

    /**
     * Sets the length of the player and animation arrays; indexes 0 to 11 match the buttons btn1
     * to btn9, then btna, btnb and btnc.
     */
    private static Integer numButons = 12;
    private MediaPlayer[] mediaPlayer = new MediaPlayer[numButons];
    private AdView adView;
    /**
     * Six color schemes, each holding a base color at [0] and a lighter color at [1] that
     * animations fade toward.
     */
    private Integer[][] cores = new Integer[6][2];
    /**
     * Stays null for a button until its first animation starts.
     */
    private ValueAnimator[] animacoes = new ValueAnimator[numButons];
    /**
     * corAtual indexes cores (0 to 5); btnCont counts the buttons currently looping after a long
     * press.
     */
    private Integer corAtual = 0, btnCont = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs before any button can animate, since animations read cores.
        setCor(); //FONTE DAS CORES
        // Must be set before the loop below, because createMediaPlayer may log an event.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);//Iniciando o firebase analytics
        for (Integer i = 0; i < numButons; i++) { //INICIALIZACAO DOS BOTOES
            mediaPlayer[i] = createMediaPlayer(i);
            // Needs setContentView done first, as it looks the button up in the layout.
            setBtnLongClick(i);
        }
        adView = findViewById(R.id.Banner); //INICIA O ADVIEW
        AdRequest adrequest = new AdRequest.Builder().build();
        adView.loadAd(adrequest);
        //DEFINE O TAMANHO MAXIMO DA TELA REFERENTE A LARGURA
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        LinearLayout lay = findViewById(R.id.grid);
        ViewGroup.LayoutParams params = lay.getLayoutParams();
        // The grid width is 80% of the screen width and its height is 4/3 of that, with integer
        // division; a 1080-pixel-wide screen gives 864 by 1152.
        params.width = (x*80)/100;
        params.height = (params.width*4)/3;
        lay.setLayoutParams(params);
    }

    protected void onPause(){
        adView.pause();
        for(Integer i = 0; i < numButons; i++){ //VARRE TODAS AS ANIMACOES
            // Passing true cancels both one-shot and looping flashes and restores the base color.
            if(animacoes[i] != null) // SE TEM UMA ANIMACAO RODANDO FINALIZA
                cancelaAnimacao(i, true);
            if(mediaPlayer[i] != null) {
                mediaPlayer[i].stop(); //PARA O AUDIO
                try { // a stopped player starts again only once it is prepared
                    mediaPlayer[i].prepare();
                } catch (IOException e) { // it stays stopped, and the button silent
                }
            }
        }
        super.onPause();
    }

    protected void onResume(){
        super.onResume();
        adView.resume();

    }

    protected void onDestroy(){
        for(Integer i = 0; i < numButons; i++){ //LIBERA OS AUDIOS
            if(mediaPlayer[i] != null)
                mediaPlayer[i].release();
        }
        super.onDestroy();
    }

    /**
     * Reads the fourth character of the view's resource entry name and maps it to an index: "btn7"
     * gives 6, and the letters a, b and c stand for 10, 11 and 12, so "btnb" gives 10.
     */
    public Integer getIdView(View v){ //RETORNA O ID DA VIEW
        String aux = String.valueOf(getResources().getResourceEntryName(v.getId()).charAt(3));
        if(aux.equals("a")){
            aux = "10";
        }
        if(aux.equals("b")){
            aux = "11";
        }
        if(aux.equals("c")){
            aux = "12";
        }
        return Integer.valueOf(aux)-1;
    }

    /**
     * Inverse of getIdView: 0 to 8 give "btn1" to "btn9", 9 to 11 give "btna" to "btnc", and
     * anything above 11 gives null.
     */
    public String getNomeView(Integer id){
        if(id > 8){
            if(id == 9){
                return "btna";
            }
            if(id == 10){
                return "btnb";
            }
            if(id == 11){
                return "btnc";
            }
            return null;
        }
        return ("btn"+(id+1));
    }

    public void btnOnClick(View v){ //BOTOES DE CLIQUE
        Integer numBtn = getIdView(v);
        // A tap while the sound is already playing leaves it running rather than restarting it.
        if(!mediaPlayer[numBtn].isPlaying())
            mediaPlayer[numBtn].start();
        // With no animation yet, or a finished one, a one-shot flash starts. A running one goes to
        // cancelaAnimacao with loop false, which stops it only if it is a one-shot flash, so a
        // looping flash from a long press keeps going.
        if (animacoes[getIdView(v)] == null) {
            setAnimacao(getIdView(v), false, true);
        } else {
            if (animacoes[getIdView(v)].isRunning()) {
                setAnimacao(getIdView(v), false, false);
            } else {
                setAnimacao(getIdView(v), false, true);
            }
        }
    }

    public void changeColorOnClick(View v){//ALTERA AS CORES DOS BOTOES
        // Cycles through the six schemes; 5 wraps back to 0.
        if(corAtual == 5)
            corAtual = 0;
        else
            corAtual++;
        for(Integer i = 0; i < numButons; i++){
            ImageButton btn = findViewById(getResources().getIdentifier(getNomeView(i), "id", getPackageName()));
            // Only the base color is applied; running animators keep the colors they were built
            // with.
            btn.setBackgroundColor(cores[corAtual][0]);
        }
    }

    public void faceOnClick(View v){
        Bundle bundle = new Bundle();
        bundle.putString("value", "Face");
        mFirebaseAnalytics.logEvent("share", bundle);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
        startActivity(browserIntent);
    }

    public void lojinhaOnClick(View v){
        Bundle bundle = new Bundle();
        bundle.putString("value", "Lojinho");
        mFirebaseAnalytics.logEvent("share", bundle);
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    public void setBtnLongClick(Integer numBtn){ //HANDLE DO LONG CLICK
        final Integer id = getResources().getIdentifier(getNomeView(numBtn),"id", getPackageName());
        ImageButton imageButton = findViewById(id);
        imageButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Integer numBtn = getIdView(v);
                // The looping flag is the toggle state. A looping player is stopped, re-prepared
                // and un-looped, and its flash is cancelled. Any other player starts looping with
                // a long flash. btnCont follows each toggle.
                if(mediaPlayer[numBtn].isLooping()){
                    mediaPlayer[numBtn].stop();
                    try { // a stopped player starts again only once it is prepared
                        mediaPlayer[numBtn].prepare();
                    } catch (IOException e) { // it stays stopped, and the button silent
                    }
                    mediaPlayer[numBtn].setLooping(false);
                    setAnimacao(getIdView(v), true, false);
                    btnCont--;
                }
                else{
                    mediaPlayer[numBtn].start();
                    mediaPlayer[numBtn].setLooping(true);
                    setAnimacao(getIdView(v), true, true);
                    btnCont++;
                }
                setBtnColor();
                // Returning true consumes the long press, so the click handler does not also fire.
                return true;
            }
        });
    }

    public MediaPlayer createMediaPlayer(Integer id){ //cria o audio de cada botao
        MediaPlayer mpaux;
        // A new Random seeded with the current time is built on each call. One draw in 100000
        // replaces this button's sound, whatever its index, and logs a "share" event.
        if(new Random(System.currentTimeMillis()).nextInt(100000)==69) { //Easter Egg: um em 100 mil
            Bundle bundle = new Bundle();
            bundle.putString("value", "Gemidao");
            mFirebaseAnalytics.logEvent("share", bundle);
            Toast.makeText(MainActivity.this, "Troslei!!!!!!!!", Toast.LENGTH_LONG).show();
            mpaux = MediaPlayer.create(MainActivity.this, R.raw.gemidao);
        } else{
            switch(id){
                case 0: mpaux = MediaPlayer.create(MainActivity.this, R.raw.pisadinha);
                    break;
                case 1: mpaux = MediaPlayer.create(MainActivity.this, R.raw.kadua); //Toca o kadua
                    break;
                case 2: mpaux = MediaPlayer.create(MainActivity.this, R.raw.huana);
                    break;
                case 3: mpaux = MediaPlayer.create(MainActivity.this, R.raw.dindin); //Ding Dong
                    break;
                case 4: {
                    // Only button 4 has a second, 1-in-100 alternative sound.
                    if (new Random(System.currentTimeMillis()).nextInt(100) == 10) { // 1% de chance do fon
                        Bundle bundle = new Bundle();
                        bundle.putString("value", "Fon");
                        mFirebaseAnalytics.logEvent("share", bundle);
                        Toast.makeText(MainActivity.this, "Olha um easter egg com fon :v", Toast.LENGTH_LONG).show();
                        mpaux = MediaPlayer.create(MainActivity.this, R.raw.fon);
                    } else mpaux = MediaPlayer.create(MainActivity.this, R.raw.fonfon);
                    break;
                }
                // Indexes 5 to 11 load raw resources named "a1" to "a7"; for example, index 6
                // loads "a2".
                default: mpaux = MediaPlayer.create(MainActivity.this,
                        this.getResources().getIdentifier(("a" + (id - 4)),"raw",getPackageName())); //notas
                    break;
            }
        }
        return mpaux;
    }

    /**
     * The row index of each color pair is the value corAtual takes to select it.
     */
    public void setCor(){//SETA AS CORES DE INICIALIZACAO
        /**CORES */
        cores[0][0] = Color.parseColor("#cc0000");
        cores[0][1] = Color.parseColor("#ff9999");

        cores[1][0] = Color.parseColor("#cc00cc");
        cores[1][1] = Color.parseColor("#ff99ff");

        cores[2][0] = Color.parseColor("#cccc00");
        cores[2][1] = Color.parseColor("#ffff99");

        cores[3][0] = Color.parseColor("#29a329");
        cores[3][1] = Color.parseColor("#adebad");

        cores[4][0] = Color.parseColor("#29a3a3");
        cores[4][1] = Color.parseColor("#adebeb");

        cores[5][0] = Color.parseColor("#5200cc");
        cores[5][1] = Color.parseColor("#c299ff");
        /*FIM CORES*/
    }

    public void setAnimacao(Integer id, Boolean loop, Boolean play){ // manipula as animacoes
        if(play) {
            // Animates the view's BackgroundColor property from the scheme's base color to its
            // light color; ArgbEvaluator blends each color channel rather than the raw int.
            animacoes[id] = ObjectAnimator.ofInt(
                    findViewById(getResources().getIdentifier(getNomeView(id), "id", getPackageName())),
                    "BackgroundColor",
                    cores[corAtual][0], cores[corAtual][1]);
            animacoes[id].setDuration(1000);
            animacoes[id].setEvaluator(new ArgbEvaluator());
            // In REVERSE mode a repeat count of 1 runs there and back once, two seconds in all,
            // while 500 repeats keep a looping flash going for about 500 seconds.
            if(!loop)
                animacoes[id].setRepeatCount(1);
            else{
                animacoes[id].setRepeatCount(500);
            }
            animacoes[id].setRepeatMode(ValueAnimator.REVERSE);
            animacoes[id].start();
        }
        else{
            cancelaAnimacao(id, loop);
        }
    }

    public void cancelaAnimacao(Integer id, boolean loop){
        // Since && binds first, loop true always cancels, while loop false cancels only a one-shot
        // animation (repeat count 1). Cancelling can leave the color mid-fade, so the base color
        // is set again.
        if(animacoes[id].getRepeatCount() == 1 && !loop || loop){
            animacoes[id].cancel();
            ImageButton btn = findViewById(getResources().getIdentifier(getNomeView(id),"id", getPackageName()));
            btn.setBackgroundColor(cores[corAtual][0]);
        }
    }

    /**
     * Zero or one looping button shows btn3, two or three show btn2, and four or more, or a
     * negative count, show btn1.
     */
    public void setBtnColor(){//ALTERNA A IMAGEM DO BOTAO REFERENTE A QTD DE BOTOES PRESSIONADOS
        ImageView btn = findViewById(R.id.btnColor);
        if(btnCont >= 0 && btnCont < 2){
            btn.setImageResource(R.mipmap.btn3);
        }
        else if(btnCont >= 2 && btnCont < 4){
            btn.setImageResource(R.mipmap.btn2);
        }
        else{
            btn.setImageResource(R.mipmap.btn1);
        }
    }
}
