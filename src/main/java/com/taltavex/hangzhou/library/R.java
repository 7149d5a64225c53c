package com.taltavex.hangzhou.library;

public final class R {
    public static final class styleable {
        public static final int[] ConstraintLayout_Layout = {
            0x010100c4, 0x7f0200ba, 0x7f0200bb, 0x7f0200bc,
            0x7f0200bd, 0x7f0200be, 0x7f0200bf, 0x7f0200c0,
            0x7f0200c1, 0x7f0200c2, 0x7f0200c3, 0x7f0200c4,
            0x7f0200c5, 0x7f0200c6, 0x7f0200c7, 0x7f0200c8,
            0x7f0200c9, 0x7f0200ca, 0x7f0200cb, 0x7f0200cc,
            0x7f0200cd, 0x7f0200ce, 0x7f0200cf, 0x7f0200d0,
            0x7f0200d1, 0x7f0200d3, 0x7f0200d4
        };
        public static final int ConstraintLayout_Layout_android_orientation = 0;
        public static final int ConstraintLayout_Layout_layout_constraintBaseline_creator = 1;
        public static final int ConstraintLayout_Layout_layout_constraintBaseline_toBaselineOf = 2;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_creator = 3;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_toBottomOf = 4;
        public static final int ConstraintLayout_Layout_layout_constraintBottom_toTopOf = 5;
        public static final int ConstraintLayout_Layout_layout_constraintDimensionRatio = 6;
        public static final int ConstraintLayout_Layout_layout_constraintEnd_toEndOf = 7;
        public static final int ConstraintLayout_Layout_layout_constraintEnd_toStartOf = 8;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_begin = 9;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_end = 10;
        public static final int ConstraintLayout_Layout_layout_constraintGuide_percent = 11;
        public static final int ConstraintLayout_Layout_layout_constraintHorizontal_bias = 12;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_creator = 13;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_toLeftOf = 14;
        public static final int ConstraintLayout_Layout_layout_constraintLeft_toRightOf = 15;
        public static final int ConstraintLayout_Layout_layout_constraintRight_creator = 16;
        public static final int ConstraintLayout_Layout_layout_constraintRight_toLeftOf = 17;
        public static final int ConstraintLayout_Layout_layout_constraintRight_toRightOf = 18;
        public static final int ConstraintLayout_Layout_layout_constraintStart_toEndOf = 19;
        public static final int ConstraintLayout_Layout_layout_constraintStart_toStartOf = 20;
        public static final int ConstraintLayout_Layout_layout_constraintTop_creator = 21;
        public static final int ConstraintLayout_Layout_layout_constraintTop_toBottomOf = 22;
        public static final int ConstraintLayout_Layout_layout_constraintTop_toTopOf = 23;
        public static final int ConstraintLayout_Layout_layout_constraintVertical_bias = 24;
        public static final int ConstraintLayout_Layout_layout_editor_absoluteX = 25;
        public static final int ConstraintLayout_Layout_layout_editor_absoluteY = 26;
        public static final int[] LinearConstraintLayout = {
            0x010100c4
        };
        public static final int LinearConstraintLayout_android_orientation = 0;
    }
    public static final class id {
        public static final int parent=0x7f07011b;

    }

    public static final class mipmap {
        public static final int ic_launcher=0x7f0a0004;
        public static final int icon_launch_logo=0x7f0a000b;
        public static final int icon_launch_logo1=0x7f0a000c;
    }
    public static final class attr {
        public static final int layout_constraintBaseline_creator = 0x7f0200ba;
        public static final int layout_constraintBaseline_toBaselineOf = 0x7f0200bb;
        public static final int layout_constraintBottom_creator = 0x7f0200bc;
        public static final int layout_constraintBottom_toBottomOf = 0x7f0200bd;
        public static final int layout_constraintBottom_toTopOf = 0x7f0200be;
        public static final int layout_constraintDimensionRatio = 0x7f0200bf;
        public static final int layout_constraintEnd_toEndOf = 0x7f0200c0;
        public static final int layout_constraintEnd_toStartOf = 0x7f0200c1;
        public static final int layout_constraintGuide_begin = 0x7f0200c2;
        public static final int layout_constraintGuide_end = 0x7f0200c3;
        public static final int layout_constraintGuide_percent = 0x7f0200c4;
        public static final int layout_constraintHorizontal_bias = 0x7f0200c5;
        public static final int layout_constraintLeft_creator = 0x7f0200c6;
        public static final int layout_constraintLeft_toLeftOf = 0x7f0200c7;
        public static final int layout_constraintLeft_toRightOf = 0x7f0200c8;
        public static final int layout_constraintRight_creator = 0x7f0200c9;
        public static final int layout_constraintRight_toLeftOf = 0x7f0200ca;
        public static final int layout_constraintRight_toRightOf = 0x7f0200cb;
        public static final int layout_constraintStart_toEndOf = 0x7f0200cc;
        public static final int layout_constraintStart_toStartOf = 0x7f0200cd;
        public static final int layout_constraintTop_creator = 0x7f0200ce;
        public static final int layout_constraintTop_toBottomOf = 0x7f0200cf;
        public static final int layout_constraintTop_toTopOf = 0x7f0200d0;
        public static final int layout_constraintVertical_bias = 0x7f0200d1;
        public static final int layout_editor_absoluteX = 0x7f0200d3;
        public static final int layout_editor_absoluteY = 0x7f0200d4;
    }
}
