/*
 * A FrameLayout whose children can size and place themselves as fractions of the parent's measured
 * size, and can be centred horizontally over another view. The LayoutParams constructor reads the
 * extra XML attributes and keeps the XML width, height and margins as base values. onMeasure then
 * rewrites each child's width, height and margins from those fractions before FrameLayout
 * measures. onLayout shifts anchored children after FrameLayout has placed them.
 */
package com.velviria.name.core.ui.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velviria.name.core.R;

public class OppositeLayout extends FrameLayout {
	public OppositeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super runs first so every child, the anchor included, already has its final bounds; only
		// the left edge is then moved, keeping top and bottom. For example, an anchor at left 100
		// with width 300 and a child 100 wide gives childLeft 100 + (300 - 100) / 2 = 200.
		super.onLayout(changed, left, top, right, bottom);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.centerAnchorId != 0) {
				View view = findViewById(lp.centerAnchorId);
				final int childLeft = view.getLeft() + (view.getWidth() - child.getMeasuredWidth()) / 2;
				child.layout(childLeft, child.getTop(), childLeft + child.getWidth(), child.getBottom());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fractions use the spec sizes, so if either size is 0, as an UNSPECIFIED spec can be, no
		// child params are touched.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// 尺寸
		if (width > 0 && height > 0) {
			final int count = getChildCount();
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.relativeWidth > 0) {
					// Each pass assigns rather than adds, so repeated measures don't grow the
					// size; e.g. 0.5 of 1080 plus base 20 gives 560. Base values that came from
					// match_parent or wrap_content are negative and are skipped by the > 0 check.
					lp.width = (int) (lp.relativeWidth * width);
					if (lp.baseWidth > 0) {
						lp.width += lp.baseWidth;
					}
				}
				if (lp.relativeHeight > 0) {
					lp.height = (int) (lp.relativeHeight * height);
					if (lp.baseHeight > 0) {
						lp.height += lp.baseHeight;
					}
				}

				// A negative relative width keeps the child's natural aspect ratio, scaled by its
				// magnitude. measure(0, 0) passes UNSPECIFIED specs to get the natural size, so an
				// 80x40 child with height 200 and relativeWidth -1 gets factor 5 and width 400. It
				// needs a positive height, which can come from the relative-height step above.
				if (lp.relativeWidth < 0 && lp.height > 0) {
					child.measure(0, 0);
					float factor = (float) lp.height / child.getMeasuredHeight();
					lp.width = (int) (factor * child.getMeasuredWidth() * -lp.relativeWidth);
					if (lp.baseWidth > 0) {
						lp.width += lp.baseWidth;
					}
				}
				if (lp.relativeHeight < 0 && lp.width > 0) {
					child.measure(0, 0);
					float factor = (float) lp.width / child.getMeasuredWidth();
					lp.height = (int) (factor * child.getMeasuredHeight() * -lp.relativeHeight);
					if (lp.baseHeight > 0) {
						lp.height += lp.baseHeight;
					}
				}

				// 四个外边距
				if (lp.relativeTop != 0) {
					// e.g. relativeTop 0.1 in a 1920-tall parent gives 192 plus the base top
					// margin; negative fractions also apply, since only 0 is skipped.
					lp.topMargin = (int) (height * lp.relativeTop);
					if (lp.baseTopMargin > 0) {
						lp.topMargin += lp.baseTopMargin;
					}
				}
				if (lp.relativeBottom != 0) {
					lp.bottomMargin = (int) (height * lp.relativeBottom);
					if (lp.baseBottomMargin > 0) {
						lp.bottomMargin += lp.baseBottomMargin;
					}
				}
				if (lp.relativeLeft != 0) {
					lp.leftMargin = (int) (width * lp.relativeLeft);
					if (lp.baseLeftMargin > 0) {
						lp.leftMargin += lp.baseLeftMargin;
					}
				}
				if (lp.relativeRight != 0) {
					lp.rightMargin = (int) (width * lp.relativeRight);
					if (lp.baseRightMargin > 0) {
						lp.rightMargin += lp.baseRightMargin;
					}
				}
			}
		}
		// Called last so FrameLayout measures and lays out with the rewritten params.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Ensures the casts in onMeasure and onLayout succeed.
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		// 基础尺寸
		int baseWidth;
		int baseHeight;
		// 基础外边距
		int baseTopMargin;
		int baseBottomMargin;
		int baseLeftMargin;
		int baseRightMargin;

		// 居中对齐锚点
		int centerAnchorId;
		// 上下左右距离相对父布局的位置
		float relativeTop;
		float relativeBottom;
		float relativeLeft;
		float relativeRight;
		// 宽高相对父布局的尺寸
		float relativeHeight;
		float relativeWidth;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
			// The super constructor has already read layout_width, layout_height and the margins;
			// copying them here lets them act as offsets added to the relative values.
			baseWidth = width;
			baseHeight = height;

			baseTopMargin = topMargin;
			baseBottomMargin = bottomMargin;
			baseLeftMargin = leftMargin;
			baseRightMargin = rightMargin;

			TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.OppositeLayout);
			centerAnchorId = array.getResourceId(R.styleable.OppositeLayout_layout_horizontal_center, 0);

			relativeTop = array.getFloat(R.styleable.OppositeLayout_layout_relative_top, 0);
			relativeBottom = array.getFloat(R.styleable.OppositeLayout_layout_relative_bottom, 0);
			relativeLeft = array.getFloat(R.styleable.OppositeLayout_layout_relative_left, 0);
			relativeRight = array.getFloat(R.styleable.OppositeLayout_layout_relative_right, 0);

			relativeHeight = array.getFloat(R.styleable.OppositeLayout_layout_relative_height, 0);
			relativeWidth = array.getFloat(R.styleable.OppositeLayout_layout_relative_width, 0);

			array.recycle();
		}

		/**
		 * Params copied this way keep every relative value and the anchor at 0, so the child is
		 * laid out as in a plain FrameLayout.
		 */
		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
