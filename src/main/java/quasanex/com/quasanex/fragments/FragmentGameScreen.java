/*
 * Runs one game round in which each turn shows two heroes from the shared list in Utils, and the
 * player must tap the one with the higher rate (a tie counts for the right) before a 15.1-second
 * countdown ends. onCreateView binds views, animations, preferences and sounds, and onViewCreated
 * builds the timer and tap handlers and loads the first pair. A tap, skip or timeout calls
 * printResult to reveal both rates and postAnswer to send the choice. The next pair is loaded by
 * whichever comes later, the fade-in's end or the server reply, coordinated through bIsAnimation
 * and iCurrentPosition. Five mistakes or a used-up list lead to postFinishGame, which records the
 * best score and shows the end dialog.
 */
package quasanex.com.quasanex.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import rx.functions.Action1;
import quasanex.com.quasanex.Application;
import quasanex.com.quasanex.ICommonActivityAction;
import quasanex.com.quasanex.R;
import quasanex.com.quasanex.Utils;
import quasanex.com.quasanex.dao.Heroes;
import quasanex.com.quasanex.views.FragmentDialogMessage;

public class FragmentGameScreen extends Fragment {

    /**
     * Supplies the activity, the server connection and the screen switches. It is set through
     * setoConnectionService and used by image loads, postAnswer and postFinishGame, so it must be
     * set before onViewCreated calls loadHeroes.
     */
    private ICommonActivityAction iCommonActivityAction;


    /**
     * Index of the left hero of the pair on screen; the right hero is the next entry. postAnswer
     * moves it by 2 after each accepted answer, so the pairs are (0,1), (2,3) and so on, and the
     * game ends when it reaches the list size.
     */
    int iCurrentPosition = 0;

    /**
     * Shows the time left; onTick sets it each second and onFinish sets it to 0.
     */
    ProgressBar progressbar;


    /**
     * Correct picks so far; shown in tvScore and compared with the stored best score at the end.
     */
    int iCorrectAnswer = 0;
    /**
     * Wrong picks and timeouts so far, from 0 to 5; each one hides one of the five star images,
     * and the fifth ends the game.
     */
    int iCountMistake = 0;

    /**
     * The pair on screen, read from the list by loadHeroes; onAnimationEnd compares heroesLeft by
     * identity with the list entry at iCurrentPosition to tell whether the answer has already been
     * taken.
     */
    Heroes heroesLeft;
    Heroes heroesRight;

    /**
     * Hint and skip buttons; each disables itself on use and nothing in this class enables it
     * again, so each works once per game screen.
     */
    private ImageButton btnSkipHero;
    private ImageButton btnDistribute;
    private ImageButton btnBadly;

    /**
     * Built in onViewCreated and restarted by every loadHeroes; each tap or skip cancels it, so
     * onFinish runs only when the player lets the time run out.
     */
    private CountDownTimer countDownTimer;

    private TextView tvLeftHero;
    private TextView tvRightHero;
    private TextView tvScore;

    /**
     * Good, bad or tricky icons shown by the btnBadly hint and hidden again by loadHeroes.
     */
    private ImageView ivProducerLeft;
    private ImageView ivProducerRight;


    /**
     * Owner images shown by the btnDistribute hint and hidden again by loadHeroes.
     */
    private ImageView ivIconBadlyLeft;
    private ImageView ivIconBadlyRight;


    /**
     * The two result cards come from the same layout, so their children share ids and are looked
     * up through each card rather than through the main view.
     */
    private View ivResultLeft;
    private View ivResultRight;

    View ivResultChoiceLeft;
    View ivResultChoiceRight;


    private ImageView ivLeftHero;
    private ImageView ivRightHero;

    private Space spLeftHeroLeft;
    private Space spLeftHeroRight;

    private Space spRightHeroLeft;
    private Space spRightHeroRight;

    /**
     * Win or lose image of each side, set by printResult.
     */
    private ImageView ivItemResultLeft;
    private ImageView ivItemResultRight;

    /**
     * Star frames, hidden when the view is built and shown by the star animations' start
     * callbacks.
     */
    private FrameLayout flStarResultLeft;
    private FrameLayout flStarResultRight;

    /**
     * mFadeInAnimation fades in the win/lose images, and its end leads to the next pair; the two
     * star animations are separate objects so each can carry its own listener.
     */
    private Animation mFadeInAnimation;
    private Animation mFadeInAnimationStarLeft;
    private Animation mFadeInAnimationStarRight;

    /**
     * One AnimationDrawable per card, both from the same asset, because a Drawable keeps a single
     * callback and cannot be the background of two views at once.
     */
    private AnimationDrawable oAnimationDrawableLeft;
    private AnimationDrawable oAnimationDrawableRight;

    /**
     * Five lives shown as stars; mistakes hide them from the fifth down to the first.
     */
    ImageView ivFiveStar;
    ImageView ivFourthStar;
    ImageView ivThirdStar;
    ImageView ivSecondStar;
    ImageView ivFirstStar;

    /**
     * Best score read from preferences in onCreateView; it is not reassigned when a new best is
     * saved, so the end dialog shows the previous best.
     */
    private String sValueMaxScore;
    /**
     * User id as text, "-1" when no UserId is stored; sent to the server with a new best score.
     */
    private String sId;

    /**
     * True from the start of printResult until the fade-in ends; postAnswer loads the next pair
     * itself only when this is false.
     */
    transient boolean bIsAnimation = false;

    private Vibrator vbSystem;

    /**
     * Fade-in for the hint icons; one object is started on both icons.
     */
    private Animation mFadeInAnimationHints;

    /**
     * The ints below are the sound ids returned by SoundPool.load; every play is guarded by
     * bEnableSound.
     */
    SoundPool sounds;
    private int sCorrect_Answer;
    private int sIncorrect_Answer;
    private int sGame_Over;
    private int sHint;
    boolean bEnableSound = false;



    /**
     * Binds every view and resource the game uses and installs the animation listeners; the timer
     * and tap handlers come later in onViewCreated, so nothing here starts a round.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View mainView = inflater.inflate(R.layout.fragment_game_screen, container, false);



        oAnimationDrawableLeft = Utils.getAnimation(getActivity(), "BlueSmoke512.png");

        oAnimationDrawableRight = Utils.getAnimation(getActivity(), "BlueSmoke512.png");





        progressbar = mainView.findViewById(R.id.progressbar);


        ivResultLeft = mainView.findViewById(R.id.viewLeft);

        ivResultRight = mainView.findViewById(R.id.viewRight);


        // ivResultChoice is looked up inside each card and gives that side's win/lose overlay; its
        // own children, the result image and the star frame, are found below.
        ivResultChoiceLeft = ivResultLeft.findViewById(R.id.ivResultChoice);



        ivResultChoiceRight = ivResultRight.findViewById(R.id.ivResultChoice);



        // Each card hides one of its spacers: the left card its left spacer, the right card its
        // right spacer.
        spLeftHeroLeft = ivResultLeft.findViewById(R.id.spaceLeft);

        spLeftHeroLeft.setVisibility(View.GONE);
        spLeftHeroRight = ivResultLeft.findViewById(R.id.spaceRight);

        spRightHeroLeft = ivResultRight.findViewById(R.id.spaceLeft);

        spRightHeroRight = ivResultRight.findViewById(R.id.spaceRight);
        spRightHeroRight.setVisibility(View.GONE);

        ivProducerLeft = ivResultLeft.findViewById(R.id.ivProducer);
        ivProducerRight = ivResultRight.findViewById(R.id.ivProducer);

        ivIconBadlyLeft = ivResultLeft.findViewById(R.id.ivIconBadly);
        ivIconBadlyRight = ivResultRight.findViewById(R.id.ivIconBadly);



        ivItemResultLeft = ivResultChoiceLeft.findViewById(R.id.ivItemResult);
        ivItemResultRight = ivResultChoiceRight.findViewById(R.id.ivItemResult);

        flStarResultLeft = ivResultChoiceLeft.findViewById(R.id.flStarResult);
        flStarResultRight = ivResultChoiceRight.findViewById(R.id.flStarResult);


        ivLeftHero = ivResultLeft.findViewById(R.id.ivIconHero);
        ivRightHero = ivResultRight.findViewById(R.id.ivIconHero);

        tvLeftHero = ivResultLeft.findViewById(R.id.tvHeroName);
        tvRightHero = ivResultRight.findViewById(R.id.tvHeroName);

        tvScore = mainView.findViewById(R.id.tvScore);

        ivFiveStar = mainView.findViewById(R.id.ivFiveStar);
        ivFourthStar = mainView.findViewById(R.id.ivFourthStar);
        ivThirdStar = mainView.findViewById(R.id.ivThirdStar);
        ivSecondStar = mainView.findViewById(R.id.ivSecondStar);
        ivFirstStar = mainView.findViewById(R.id.ivFirstStar);

        btnSkipHero = mainView.findViewById(R.id.btnSkipHero);
        btnDistribute = mainView.findViewById(R.id.btnDistribute);
        btnBadly = mainView.findViewById(R.id.btnBadly);

        // Resets the mistake count for each newly built view.
        iCountMistake = 0;

        mFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);


        mFadeInAnimationStarLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeinstar);

        mFadeInAnimationStarRight = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeinstar);

        // The fade-in and both star animations are started together by printResult; the hint
        // fade-in is used by btnBadly.
        mFadeInAnimationHints = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein_hints);






        // Starts when printResult reveals a result; shows the result images and the left star
        // frame, which stays hidden from onCreateView until then.
        mFadeInAnimationStarLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivItemResultLeft.setVisibility(View.VISIBLE);
                ivItemResultRight.setVisibility(View.VISIBLE);
                flStarResultLeft.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Same as the left listener, but reveals the right star frame.
        mFadeInAnimationStarRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ivItemResultLeft.setVisibility(View.VISIBLE);
                ivItemResultRight.setVisibility(View.VISIBLE);
                flStarResultRight.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



        // This one object is started on both result images, and its end decides, together with
        // postAnswer, which of the two loads the next pair.
        mFadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                ivResultChoiceLeft.setVisibility(View.VISIBLE);
                ivResultChoiceRight.setVisibility(View.VISIBLE);
                bIsAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The next pair loads here when the server has already taken the answer, so
                // iCurrentPosition has moved past the pair on screen; else postAnswer loads it
                // when the reply comes.
                bIsAnimation = false;
                // A repeated end callback for the same position finds heroesLeft already equal to
                // the list entry and loads nothing.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                            // next pair only while the game is still running and the list
                            // still holds one; after the last pair printFinishGame ends the game
                            if (iCountMistake < 5 && iCurrentPosition < Utils.getHeroesArrayList().size()
                                    && heroesLeft != Utils.getHeroesArrayList().get(iCurrentPosition)) {
                                loadHeroes();
                            }
                         }

                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });



        // Result images start visible and both star frames start hidden; the star animations'
        // start callbacks make the frames visible.
        ivItemResultLeft.setVisibility(View.VISIBLE);
        ivItemResultRight.setVisibility(View.VISIBLE);
        flStarResultLeft.setVisibility(View.GONE);
        flStarResultRight.setVisibility(View.GONE);


        vbSystem = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);



        // Read once per view: the stored best score as text (default "0"), the user id and whether
        // sounds are on (off by default).
        SharedPreferences sPrefs = Application.getInstance()
                .getSharedPreferences("APP_PREFERENCE",
                        Context.MODE_PRIVATE);
        sValueMaxScore = sPrefs.getString("Score","0");

        sId = String.valueOf(sPrefs.getInt("UserId",-1));
        bEnableSound = sPrefs.getBoolean("EnableSound", false);
        // Up to 4 sounds can play at once on the music stream; each play call uses volume 1 on
        // both channels, priority 0, no loop and normal rate.
        sounds = new SoundPool(4, AudioManager.STREAM_MUSIC,0);
        sCorrect_Answer = sounds.load(getActivity(),R.raw.correct_answer,1);
        sIncorrect_Answer = sounds.load(getActivity(),R.raw.incorrect_answer,1);
        sGame_Over = sounds.load(getActivity(),R.raw.game_over,1);
        sHint = sounds.load(getActivity(),R.raw.hint,1);



        // One typeface from the assets for both hero names and the score.
        Typeface typeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(),
                "fonts/comic.ttf");

        tvLeftHero.setTypeface(typeface);
        tvRightHero.setTypeface(typeface);
        tvScore.setTypeface(typeface);


        return mainView;
    }




    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
    }

    /**
     * Builds the round timer and the tap handlers and loads the first pair; runs after
     * onCreateView, so every view field is already bound.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Hides the navigation bar; in sticky immersive mode a swipe shows it only briefly.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // A 15.1-second round with one tick per second.
        countDownTimer = new CountDownTimer(15100, 1000) {

            public void onTick(long millisUntilFinished) {
                // Maps the time left to the bar: 15100 ms gives 100, 7500 ms gives 50, and each
                // second removes about 6 or 7 points (1000 / 150).
                int progress = (int) (millisUntilFinished / 150);
                progressbar.setProgress(progress);
            }

            // Runs only if no tap or skip cancelled the timer, and counts as a wrong answer.
            public void onFinish() {
                if (bEnableSound) {
                    sounds.play(sIncorrect_Answer,1, 1, 0, 0, 1);
                }
                progressbar.setProgress(0);
                // The pair is answered by the timeout, so a tap during the fade-in scores nothing.
                ivRightHero.setEnabled(false);
                ivLeftHero.setEnabled(false);
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Toast.makeText(getActivity(), "Times out", Toast.LENGTH_SHORT).show();
                    }
                });

                // Reveals both rates and starts the fade-in, after which the next pair loads.
                printResult();
                // Same five-life ladder as a wrong tap: mistakes 1 to 4 each hide one star and
                // send the answer with 1, as a left pick would. The fifth hides the last star and
                // calls postFinishGame(-1) instead of posting the answer, so iCurrentPosition
                // stays put and no further pair loads.
                iCountMistake++;
                 if (iCountMistake == 1) {
                     ivFiveStar.setVisibility(View.INVISIBLE);
                     postAnswer(heroesLeft.getId(),heroesRight.getId(),1);

                 } else if (iCountMistake == 2) {
                     ivFourthStar.setVisibility(View.INVISIBLE);
                     postAnswer(heroesLeft.getId(),heroesRight.getId(),1);

                 } else if (iCountMistake == 3) {
                     ivThirdStar.setVisibility(View.INVISIBLE);
                     postAnswer(heroesLeft.getId(),heroesRight.getId(),1);

                 } else if (iCountMistake == 4) {
                     ivSecondStar.setVisibility(View.INVISIBLE);
                     postAnswer(heroesLeft.getId(),heroesRight.getId(),1);

                 } else {
                     ivFirstStar.setVisibility(View.INVISIBLE);
                     postFinishGame(-1);
                 }
            }
        };




       // First pair at position 0; this also starts the countdown.
       loadHeroes();



        // Right pick: printResult returns false when the right rate is equal to or higher than the
        // left, so a tie counts as correct here. Both pictures and the timer stop first, so only
        // one answer is taken per pair.
        ivRightHero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRightHero.setEnabled(false);
                ivLeftHero.setEnabled(false);
                countDownTimer.cancel();

                if (!printResult()) {
                    // -1 marks the right picture as chosen; a left tap sends 1 and a skip sends 0.
                    postAnswer(heroesLeft.getId(),heroesRight.getId(), -1);
                    iCorrectAnswer++;

                    if (bEnableSound) {
                        sounds.play(sCorrect_Answer, 1, 1, 0, 0, 1);
                    }
                    // The score text changes 1300 ms after the tap rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvScore.setText("" + iCorrectAnswer);
                        }
                    }, 1300);

                }
                else {
                    // Wrong right pick: the same ladder as a timeout, but posting -1 for mistakes
                    // 1 to 4.
                    iCountMistake++;
                    if (bEnableSound) {
                        sounds.play(sIncorrect_Answer, 1, 1, 0, 0, 1);
                    }
                    if (iCountMistake == 1) {
                        ivFiveStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), -1);
                    } else if (iCountMistake == 2) {
                        ivFourthStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), -1);
                    } else if (iCountMistake == 3) {
                        ivThirdStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), -1);
                    } else if (iCountMistake == 4) {
                        ivSecondStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), -1);
                    } else {
                        ivFirstStar.setVisibility(View.INVISIBLE);
                        postFinishGame(-1);
                    }

                }
            }
        });


        // Hint: for each hero, getiGoodEvil 1 shows the good icon, 2 the bad one and any other
        // value the tricky one. The icons stay until loadHeroes hides them for the next pair.
        btnBadly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnBadly.setEnabled(false);

                ivProducerLeft.setVisibility(View.VISIBLE);
                ivProducerRight.setVisibility(View.VISIBLE);


                if (bEnableSound) {
                    sounds.play(sHint,1, 1, 0, 0, 1);
                }


                if (heroesLeft.getiGoodEvil() == 1) {

                    Drawable left = getActivity().getResources().getDrawable(R.drawable.good);
                    ivProducerLeft.setImageDrawable(left);
                    ivProducerLeft.startAnimation(mFadeInAnimationHints);
                } else if (heroesLeft.getiGoodEvil() == 2) {
                    Drawable left = getActivity().getResources().getDrawable(R.drawable.bad);
                    ivProducerLeft.setImageDrawable(left);
                    ivProducerLeft.startAnimation(mFadeInAnimationHints);

                } else {
                    Drawable left = getActivity().getResources().getDrawable(R.drawable.tricky);
                    ivProducerLeft.setImageDrawable(left);
                    ivProducerLeft.startAnimation(mFadeInAnimationHints);
                }



                if (heroesRight.getiGoodEvil() == 1) {
                    Drawable right = getActivity().getResources().getDrawable(R.drawable.good);
                    ivProducerRight.setImageDrawable(right);
                    ivProducerRight.startAnimation(mFadeInAnimationHints);

                } else if (heroesRight.getiGoodEvil() == 2) {
                    Drawable right = getActivity().getResources().getDrawable(R.drawable.bad);
                    ivProducerRight.setImageDrawable(right);
                    ivProducerRight.startAnimation(mFadeInAnimationHints);

                }
                else {
                    Drawable right = getActivity().getResources().getDrawable(R.drawable.tricky);
                    ivProducerRight.setImageDrawable(right);
                    ivProducerRight.startAnimation(mFadeInAnimationHints);
                }



            }
        });


        // Hint: shows each hero's owner image loaded from getsOwner, bypassing Picasso's memory
        // cache; loadHeroes hides both images for the next pair.
        btnDistribute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDistribute.setEnabled(false);
                if (bEnableSound) {
                    sounds.play(sHint, 1, 1, 0, 0, 1);
                }

                ivIconBadlyLeft.setVisibility(View.VISIBLE);
                ivIconBadlyRight.setVisibility(View.VISIBLE);
                Picasso.with(iCommonActivityAction.getActivity())
                        .load(heroesLeft.getsOwner())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(ivIconBadlyLeft);
                Picasso.with(iCommonActivityAction.getActivity())
                        .load(heroesRight.getsOwner())
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(ivIconBadlyRight);




            }
        });

        btnSkipHero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A skip cancels the timer, reveals both rates and posts 0. It leaves the score
                // and the mistake count unchanged. The next pair still loads after the revealed
                // result's fade-in. A pair already answered or timed out takes no skip, and a
                // skipped pair takes no tap.
                if (!ivLeftHero.isEnabled()) return;
                countDownTimer.cancel();
                btnSkipHero.setEnabled(false);
                ivRightHero.setEnabled(false);
                ivLeftHero.setEnabled(false);
                printResult();
                postAnswer(heroesLeft.getId(),heroesRight.getId(), 0);
                // Two sounds play together on a skip, which the four-stream pool allows.
                if (bEnableSound) {
                    sounds.play(sHint,1, 1, 0, 0, 1);
                    sounds.play(sCorrect_Answer,1, 1, 0, 0, 1);

                }
            }


        });



        // Left pick: correct only when printResult finds the left rate strictly higher. Otherwise
        // it mirrors the right handler, posting 1 as the chosen side.
        ivLeftHero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivRightHero.setEnabled(false);
                ivLeftHero.setEnabled(false);
                countDownTimer.cancel();

                if (printResult()) {
                    postAnswer(heroesLeft.getId(),heroesRight.getId(), 1);
                    iCorrectAnswer++;
                    if (bEnableSound) {
                        sounds.play(sCorrect_Answer, 1, 1, 0, 0, 1);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvScore.setText(""+iCorrectAnswer);
                        }
                    }, 1300);

                } else {
                    iCountMistake++;

                    if (bEnableSound) {
                        sounds.play(sIncorrect_Answer, 1, 1, 0, 0, 1);
                    }
                    // Mistake n hides star 6 - n, so the second mistake hides ivFourthStar; at the
                    // fifth, postFinishGame(-1) replaces postAnswer.
                    if (iCountMistake == 1) {
                        ivFiveStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), 1);
                    } else if (iCountMistake == 2) {
                        ivFourthStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), 1);
                    } else if (iCountMistake == 3) {
                        ivThirdStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), 1);
                    } else if (iCountMistake == 4) {
                        ivSecondStar.setVisibility(View.INVISIBLE);
                        postAnswer(heroesLeft.getId(),heroesRight.getId(), 1);
                    } else {
                        ivFirstStar.setVisibility(View.INVISIBLE);
                        postFinishGame(-1);
                    }
                }
            }
        });
    }

    /**
     * Sends one answer for the current pair, retried as the other calls are. On success it moves
     * to the next pair index, checks whether the list is used up, and loads the next pair if the
     * fade-in has already ended. On failure it only shows a toast and leaves iCurrentPosition
     * unchanged.
     */
    public void postAnswer( int idLeft,int idRight, int result){
        // Each failure resubscribes, up to 200000 times, and the error handler runs only once
        // those retries have also failed.
        iCommonActivityAction.getServiceConnection().postAnswer(idLeft,idRight,result)
                .retry(200000)
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object obj) {
                                    // Moving the index only on success lets onAnimationEnd tell
                                    // from iCurrentPosition whether the server has answered.
                                    iCurrentPosition+=2;
                                   // At the list end, printFinishGame sends the final result and
                                   // no pair is loaded; with 10 heroes, the answer for pair (8,9)
                                   // moves the index to 10 and ends the game.
                                   if (printFinishGame()) return;
                                   // While the fade-in still runs, its end callback loads the pair
                                   // instead.
                                   if (!bIsAnimation) loadHeroes();

                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Something is going wrong ", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

    }



    /**
     * Shows both rates and the win/lose art, then starts the fade-ins after which the next pair
     * loads. It returns true only when the left rate is strictly higher. The view work is posted to
     * the UI thread, so the return value is known before anything is drawn.
     */
    public boolean printResult() {

       // Each rate is divided by 10 for display, so 875 becomes 87.5.
       final float fLeftPercent;
       final float fRightPercent;
       // The fade-in counts as running from here, before its first frame.
       bIsAnimation = true;



        // Left wins only on a strictly higher rate; equal rates go to the else branch, which shows
        // the right side as winner.
        if (heroesLeft.getIRate() > heroesRight.getIRate()) {
            fLeftPercent = ((float)heroesLeft.getIRate()/10);
            fRightPercent = ((float)heroesRight.getIRate()/10);

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView ivBackGroundLeft = ivResultLeft.findViewById(R.id.ivBackgroundResult);
                    ImageView ivAnimationLeft = ivResultLeft.findViewById(R.id.ivAnimationResult);


                    ImageView ivBackGroundRight = ivResultRight.findViewById(R.id.ivBackgroundResult);
                    ImageView ivAnimationRight = ivResultRight.findViewById(R.id.ivAnimationResult);


                    ImageView ivFirstDigitLeft = ivResultLeft.findViewById(R.id.ivFirstDigit);
                    ImageView ivSecondDigitLeft = ivResultLeft.findViewById(R.id.ivSecondDigit);
                    ImageView ivLastDigitLeft = ivResultLeft.findViewById(R.id.ivLastDigit);

                    ImageView ivFirstDigitRight = ivResultRight.findViewById(R.id.ivFirstDigit);
                    ImageView ivSecondDigitRight = ivResultRight.findViewById(R.id.ivSecondDigit);
                    ImageView ivLastDigitRight = ivResultRight.findViewById(R.id.ivLastDigit);





                    // rate as "DD.D": pad one-digit values with a leading zero
                    String sLeftPercent = String.valueOf(fLeftPercent);
                    String sRightPercent = String.valueOf(fRightPercent);
                    String sLeftDigits;
                    String sRightDigits;

                    // Takes four characters of the float's text and draws characters 0, 1 and 3,
                    // skipping the point: 87.5 gives "87.5" and the digits 8, 7, 5, while 5.5
                    // gives "5.5", padded to "05.5", for 0, 5, 5, and 0.5 becomes "00.5".
                    if (sLeftPercent.length() >= 4) {
                        sLeftDigits = sLeftPercent.substring(0,4);

                    }
                    else {
                        sLeftPercent = "0" + sLeftPercent;
                        sLeftDigits = sLeftPercent.substring(0,4);
                    }

                    if (sRightPercent.length() >= 4) {
                        sRightDigits = sRightPercent.substring(0,4);
                    }
                    else {
                        sRightPercent = "0" + sRightPercent;
                        sRightDigits = sRightPercent.substring(0,4);
                    }

                    // Each digit character is turned into an image by Utils.getDrawable, using the
                    // character as text.
                    if (sLeftDigits.length() == 4) {
                        ivFirstDigitLeft.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sLeftDigits.charAt(0))));
                        ivSecondDigitLeft.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sLeftDigits.charAt(1))));
                        ivLastDigitLeft.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sLeftDigits.charAt(3))));

                    }
                    if (sRightDigits.length() == 4){
                            ivFirstDigitRight.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sRightDigits.charAt(0))));
                            ivSecondDigitRight.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sRightDigits.charAt(1))));
                            ivLastDigitRight.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sRightDigits.charAt(3))));
                        }



                    // Left wins: the win image on a blue star for the left card, the lose image on
                    // a red star for the right.
                    Drawable winIc = getActivity().getResources().getDrawable(R.drawable.win);
                    ivItemResultLeft.setImageDrawable(winIc);
                    Drawable BlueIc = getActivity().getResources().getDrawable(R.drawable.star_blue);
                    ivBackGroundLeft.setImageDrawable(BlueIc);


                    Drawable looseIc = getActivity().getResources().getDrawable(R.drawable.loose);
                    ivItemResultRight.setImageDrawable(looseIc);
                    Drawable RedIc = getActivity().getResources().getDrawable(R.drawable.star_red);

                    ivBackGroundRight.setImageDrawable(RedIc);



                    // Both overlays become visible and the three fade-ins start;
                    // mFadeInAnimation's end then leads to the next pair.
                    ivResultChoiceLeft.setVisibility(View.VISIBLE);
                    ivResultChoiceRight.setVisibility(View.VISIBLE);
                    ivItemResultLeft.startAnimation(mFadeInAnimation);
                    ivItemResultRight.startAnimation(mFadeInAnimation);
                   flStarResultLeft.startAnimation(mFadeInAnimationStarLeft);
                    flStarResultRight.startAnimation(mFadeInAnimationStarRight);



                    // setBackground exists from API 16 (Jelly Bean); older devices use
                    // setBackgroundDrawable.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        ivAnimationLeft.setBackgroundDrawable(oAnimationDrawableLeft);
                        ivAnimationRight.setBackgroundDrawable(oAnimationDrawableRight);
                    }
                    else
                    {
                        ivAnimationLeft.setBackground(oAnimationDrawableLeft);
                        ivAnimationRight.setBackground(oAnimationDrawableRight);
                    }

                    // start() is posted to each view's queue, so it runs after the view has
                    // handled the background change above.
                    ivAnimationLeft.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            oAnimationDrawableLeft.start();
                        }
                    });
                    ivAnimationRight.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            oAnimationDrawableRight.start();
                        }
                    });
                }
            });
            // Returned at once, before the posted drawing runs.
            return true;
        } else {
            // Same rate scaling as the other branch; here the right side is shown as winner, ties
            // included.
            fLeftPercent = ((float)heroesLeft.getIRate()/10);
            fRightPercent = ((float)heroesRight.getIRate()/10);


            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {



                    ImageView ivAnimationLeft = ivResultLeft.findViewById(R.id.ivAnimationResult);
                    ImageView ivAnimationRight = ivResultRight.findViewById(R.id.ivAnimationResult);

                    ImageView ivBackGroundLeft = ivResultLeft.findViewById(R.id.ivBackgroundResult);

                    ImageView ivBackGroundRight = ivResultRight.findViewById(R.id.ivBackgroundResult);


                    // Mirror of the win branch: red star and lose image on the left, blue star and
                    // win image on the right.
                    Drawable RedIc = getActivity().getResources().getDrawable(R.drawable.star_red);
                    ivBackGroundLeft.setImageDrawable(RedIc);

                    Drawable looseIc = getActivity().getResources().getDrawable(R.drawable.loose);
                    ivItemResultLeft.setImageDrawable(looseIc);
                    Drawable BlueIc = getActivity().getResources().getDrawable(R.drawable.star_blue);
                    ivBackGroundRight.setImageDrawable(BlueIc);

                    Drawable winIc = getActivity().getResources().getDrawable(R.drawable.win);
                    ivItemResultRight.setImageDrawable(winIc);


                    ImageView ivFirstDigitLeft = ivResultLeft.findViewById(R.id.ivFirstDigit);
                    ImageView ivSecondDigitLeft = ivResultLeft.findViewById(R.id.ivSecondDigit);
                    ImageView ivLastDigitLeft = ivResultLeft.findViewById(R.id.ivLastDigit);

                    ImageView ivFirstDigitRight = ivResultRight.findViewById(R.id.ivFirstDigit);
                    ImageView ivSecondDigitRight = ivResultRight.findViewById(R.id.ivSecondDigit);
                    ImageView ivLastDigitRight = ivResultRight.findViewById(R.id.ivLastDigit);




                    // Same four-character digit split as in the left-wins branch.
                    String sLeftPercent = String.valueOf(fLeftPercent);
                    String sRightPercent = String.valueOf(fRightPercent);
                    String sLeftDigits;
                    String sRightDigits;

                    if (sLeftPercent.length() >= 4) {
                        sLeftDigits = sLeftPercent.substring(0,4);

                    }
                    else {
                        sLeftPercent = "0" + sLeftPercent;
                        sLeftDigits = sLeftPercent.substring(0,4);
                    }

                    if (sRightPercent.length() >= 4) {
                        sRightDigits = sRightPercent.substring(0,4);
                    }
                    else {
                        sRightPercent = "0" + sRightPercent;
                        sRightDigits = sRightPercent.substring(0,4);
                    }

                    if (sLeftDigits.length() == 4) {
                        ivFirstDigitLeft.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sLeftDigits.charAt(0))));
                        ivSecondDigitLeft.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sLeftDigits.charAt(1))));
                        ivLastDigitLeft.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sLeftDigits.charAt(3))));

                    }
                    if (sRightDigits.length() == 4){
                        ivFirstDigitRight.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sRightDigits.charAt(0))));
                        ivSecondDigitRight.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sRightDigits.charAt(1))));
                        ivLastDigitRight.setImageDrawable(Utils.getDrawable(getContext(), String.valueOf(sRightDigits.charAt(3))));
                    }


                    // Same reveal and smoke start as in the left-wins branch.
                    ivResultChoiceLeft.setVisibility(View.VISIBLE);
                    ivResultChoiceRight.setVisibility(View.VISIBLE);
                    ivItemResultLeft.startAnimation(mFadeInAnimation);
                    ivItemResultRight.startAnimation(mFadeInAnimation);
                    flStarResultLeft.startAnimation(mFadeInAnimationStarLeft);
                    flStarResultRight.startAnimation(mFadeInAnimationStarRight);


                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                    {
                        ivAnimationLeft.setBackgroundDrawable(oAnimationDrawableLeft);
                        ivAnimationRight.setBackgroundDrawable(oAnimationDrawableRight);
                    }
                    else
                    {
                        ivAnimationLeft.setBackground(oAnimationDrawableLeft);
                        ivAnimationRight.setBackground(oAnimationDrawableRight);
                    }

                    ivAnimationLeft.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            oAnimationDrawableLeft.start();
                        }
                    });
                    ivAnimationRight.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            oAnimationDrawableRight.start();
                        }
                    });

                }
            });


           }

            return false;
    }


    /**
     * Sends the final result, 1 with no mistakes or -1 otherwise, for the stored user, and shows
     * the end of game on success. It is retried like postAnswer, so no dialog appears while the
     * retries are still failing.
     */
    final void postFinishGame( int result){
        iCommonActivityAction.getServiceConnection().postFinishGame(Utils.loadUserInformation().getId(),result)

                .retry(200000)
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object obj) {
                                   // A separate thread waits 750 ms and then hands the end screen
                                   // to the UI thread, so the dialog opens 750 ms after the server
                                   // reply.
                                   new Thread(new Runnable() {
                                       public void run() {
                                           try {
                                               Thread.sleep(750);

                                           } catch (InterruptedException e) {
                                               e.printStackTrace();
                                           }
                                           getActivity().runOnUiThread(new Runnable() {

                                               @Override
                                               public void run() {
                                                   // A new best counts only when strictly greater: with
                                                   // a stored "12", a score of 13 is sent to the server
                                                   // under sId and saved locally, while 12 changes
                                                   // nothing.
                                                   if (Integer.valueOf(sValueMaxScore) < iCorrectAnswer) {
                                                       iCommonActivityAction.getServiceConnection().setMaxScore(sId,String.valueOf(iCorrectAnswer)).subscribe();
                                                       Application.getInstance().getSharedPreferences("APP_PREFERENCE",
                                                               Context.MODE_PRIVATE).edit().
                                                               putString("Score",String.valueOf(iCorrectAnswer)).apply();
                                                   }
                                                   if (bEnableSound) {
                                                       sounds.play(sGame_Over, 1, 1, 0, 0, 1);
                                                   }
                                                   // Dialog buttons: save returns to the start screen,
                                                   // restart goes to the loading screen, and cancel
                                                   // does nothing here.
                                                   FragmentDialogMessage message = new FragmentDialogMessage();
                                                   message.setiResultActionDialog(new FragmentDialogMessage.IResultActionDialog() {
                                                       @Override
                                                       public void onFireSave() {
                                                           iCommonActivityAction.startScreen();
                                                       }

                                                       @Override
                                                       public void onFireRestart() {
                                                           iCommonActivityAction.loadingScreen();

                                                       }

                                                       @Override
                                                       public void onFireCancel() {

                                                       }
                                                   });
                                                   // Passes the score, the mistake count and
                                                   // sValueMaxScore, which is the best read when the
                                                   // view was created, so after a new record the dialog
                                                   // shows the previous best.
                                                   message.setInformation(""+iCorrectAnswer, "" + iCountMistake,sValueMaxScore);
                                                   message.show(getActivity().getSupportFragmentManager(), "dlg1");
                                               }

                                           });

                                       }
                                   }).start();
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), "Something is going wrong ", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

    }


    /**
     * Ends the game once iCurrentPosition has passed the last pair; the result is 1 only when no
     * mistake was made, else -1. The return value tells postAnswer whether to stop instead of
     * loading a pair beyond the list.
     */
    public boolean printFinishGame() {
        if (iCurrentPosition >= Utils.getHeroesArrayList().size()){
            int loose = -1;
            int win = 1;
            if (iCountMistake > 0) {
                postFinishGame(loose);
            } else {
                postFinishGame(win);
            }
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows the pair at iCurrentPosition and iCurrentPosition+1, so both indexes must lie inside
     * the list.
     */
    void loadHeroes() {
        List<Heroes> sHeroesList = Utils.getHeroesArrayList();

        // Clears the previous turn, removing the hint icons, owner images and result overlay
        // before the new names and pictures appear.
        ivProducerLeft.setVisibility(View.GONE);
        ivProducerRight.setVisibility(View.GONE);


        ivIconBadlyLeft.setVisibility(View.GONE);
        ivIconBadlyRight.setVisibility(View.GONE);


        ivResultChoiceLeft.setVisibility(View.GONE);
        ivResultChoiceRight.setVisibility(View.GONE);

        heroesLeft  =  sHeroesList.get(iCurrentPosition);
        heroesRight = sHeroesList.get(iCurrentPosition+1);

        tvLeftHero.setText(heroesLeft.getSName());
        tvRightHero.setText(heroesRight.getSName());

        // Re-enables both pictures, which taps, skips and timeouts disable, so the new pair can be
        // answered.
        ivRightHero.setEnabled(true);
        ivLeftHero.setEnabled(true);

        // prefer the locally cached image, fall back to the remote path
        if (Utils.getAllHeroesImages().get(heroesLeft.getId()) != null) {
            // NO_CACHE and NO_STORE make Picasso neither read nor keep the bitmap in its memory
            // cache; the same holds for each load below.
            Picasso.with(iCommonActivityAction.getActivity())
                    .load(new File(Utils.getAllHeroesImages().get(heroesLeft.getId())))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(ivLeftHero);
        } else {
            Picasso.with(iCommonActivityAction.getActivity())
                    .load(heroesLeft.getSPath())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(ivLeftHero);
        }

        if (Utils.getAllHeroesImages().get(heroesRight.getId()) != null) {
            Picasso.with(iCommonActivityAction.getActivity())
                    .load(new File(Utils.getAllHeroesImages().get(heroesRight.getId())))
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(ivRightHero);
        } else {
            Picasso.with(iCommonActivityAction.getActivity())
                    .load(heroesRight.getSPath())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(ivRightHero);
        }

        // Restarts the 15.1-second countdown from the top for the new pair.
        countDownTimer.start();
    }


    /**
     * Stops the countdown only; the sound pool, pending server calls and views are left as they
     * are.
     */
    public void  cancelGame(){
        countDownTimer.cancel();
    }

    /**
     * Frees the sounds when the view is torn down; stopping the countdown is left to cancelGame.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pool is made in onCreateView.
        sounds.release();
    }

    /**
     * Must run before onViewCreated, since the loadHeroes call there loads images through this
     * reference.
     */
    public void setoConnectionService(ICommonActivityAction iCommonActivityAction){
        this.iCommonActivityAction = iCommonActivityAction;

    }

}
