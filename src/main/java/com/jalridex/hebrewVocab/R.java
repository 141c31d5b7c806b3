package com.jalridex.hebrewVocab;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int home=0x7f020001;
        public static final int icon=0x7f020002;
    }
    public static final class id {
        public static final int abtVer=0x7f060001;
        public static final int addReviewBtn=0x7f060009;
        public static final int cardAnswer=0x7f060008;
        public static final int cardImg=0x7f060007;
        public static final int groupContBtn=0x7f060012;
        public static final int linearLayout1=0x7f06000d;
        public static final int listName=0x7f060005;
        public static final int listProgress=0x7f060006;
        public static final int listSelectBase=0x7f06000e;
        public static final int listStartBtn=0x7f060010;
        public static final int menuAbout=0x7f060017;
        public static final int menuBuyTrans=0x7f060014;
        public static final int menuHideTrans=0x7f060016;
        public static final int menuHome=0x7f060013;
        public static final int menuShowTrans=0x7f060015;
        public static final int nextWordBtn=0x7f06000c;
        public static final int outerGroup=0x7f060011;
        public static final int prevWordBtn=0x7f06000b;
        public static final int relativeLayout1=0x7f060004;
        public static final int selectAll=0x7f06000f;
        public static final int showAnswerBtn=0x7f06000a;
        public static final int textView1=0x7f060000;
        public static final int textView2=0x7f060002;
        public static final int textView3=0x7f060003;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int flashcard=0x7f030001;
        public static final int listselect=0x7f030002;
        public static final int reviewselect=0x7f030003;
    }
    public static final class menu {
        public static final int main=0x7f050000;
    }
    public static final class string {
        public static final int about=0x7f040016;
        public static final int aboutText=0x7f040012;
        public static final int aboutTitle=0x7f040011;
        public static final int abtVer=0x7f040017;
        public static final int addReview=0x7f040008;
        public static final int addedToReview=0x7f040014;
        public static final int app_name=0x7f040000;
        public static final int buildingWordList=0x7f04000a;
        public static final int combinedList=0x7f04000c;
        public static final int contine=0x7f040002;
        public static final int copyRight=0x7f040013;
        public static final int dbLoad=0x7f040003;
        public static final int goNewList=0x7f040010;
        public static final int goReview=0x7f04000f;
        public static final int home=0x7f040015;
        public static final int listCompleted=0x7f04000d;
        public static final int menuHideTrans=0x7f04001b;
        public static final int menuShowTrans=0x7f04001a;
        public static final int menuTrans=0x7f040019;
        public static final int nextWord=0x7f040009;
        public static final int ok=0x7f04000b;
        public static final int prevReview=0x7f04001c;
        public static final int prevWord=0x7f040018;
        public static final int selectAll=0x7f040005;
        public static final int selectGroup=0x7f040001;
        public static final int selectLesson=0x7f040006;
        public static final int showAnswer=0x7f040007;
        public static final int start=0x7f040004;
        public static final int whatNext=0x7f04000e;
    }
}
