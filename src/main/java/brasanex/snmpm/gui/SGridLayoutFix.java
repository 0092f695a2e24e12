package brasanex.snmpm.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Grid filled row by row. Unlike GridLayout each row is only as tall as its tallest component's
 * preferred height, so a tall cell does not stretch the other rows. With leftWidth the first
 * column is leftWidth wide and the other columns share the rest; without it all columns share
 * the width. Rows keep their preferred heights and spare height is left at the bottom. Hidden
 * components still take their cell, as in GridLayout.
 */
public class SGridLayoutFix implements LayoutManager{
	
	private int rows,cols;
	private int hgap,vgap;
	/** 0 means no fixed first column. */
	private int leftWidth;

	public SGridLayoutFix(int rows, int cols, int leftWidth){
		this.rows = rows;
		this.cols = cols;
		this.leftWidth = leftWidth;
	}
	
	public SGridLayoutFix(int rows, int cols, int hgap, int vgap){
		this.rows = rows;
		this.cols = cols;
		this.hgap = hgap;
		this.vgap = vgap;
	}

	public void addLayoutComponent(String name, Component comp){
	}

	public void removeLayoutComponent(Component comp){
	}
	
	/**
	 * cols wins when set; otherwise the columns come from rows, as in GridLayout.
	 */
	private int getCols(int n){
		if(cols > 0) return cols;
		if(rows > 0) return Math.max(1,(n + rows - 1) / rows);
		return 1;
	}
	
	private int[] getRowHeights(Container parent, int ncols){
		int n = parent.getComponentCount();
		int[] heights = new int[(n + ncols - 1) / ncols];
		for(int i = 0;i < n;i++){
			int h = parent.getComponent(i).getPreferredSize().height;
			if(h > heights[i / ncols]) heights[i / ncols] = h;
		}
		return heights;
	}

	public Dimension preferredLayoutSize(Container parent){
		synchronized(parent.getTreeLock()){
			Insets insets = parent.getInsets();
			int n = parent.getComponentCount();
			int ncols = getCols(n);
			
			// 最宽的格子, 固定列不算
			int cellWidth = 0;
			for(int i = 0;i < n;i++){
				if(leftWidth > 0 && i % ncols == 0) continue;
				int w = parent.getComponent(i).getPreferredSize().width;
				if(w > cellWidth) cellWidth = w;
			}
			int width;
			if(leftWidth > 0)
				width = leftWidth + (ncols - 1) * cellWidth;
			else
				width = ncols * cellWidth;
			width += (ncols - 1) * hgap;
			
			int[] heights = getRowHeights(parent, ncols);
			int height = 0;
			for(int i = 0;i < heights.length;i++) height += heights[i];
			if(heights.length > 1) height += (heights.length - 1) * vgap;
			
			return new Dimension(width + insets.left + insets.right,
					height + insets.top + insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent){
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent){
		synchronized(parent.getTreeLock()){
			Insets insets = parent.getInsets();
			int n = parent.getComponentCount();
			if(n == 0) return;
			int ncols = getCols(n);
			
			int width = parent.getWidth() - insets.left - insets.right - (ncols - 1) * hgap;
			int firstWidth,cellWidth;
			if(leftWidth > 0){
				firstWidth = leftWidth;
				cellWidth = ncols > 1 ? (width - leftWidth) / (ncols - 1) : 0;
			}else{
				firstWidth = cellWidth = width / ncols;
			}
			
			int[] heights = getRowHeights(parent, ncols);
			int y = insets.top;
			for(int r = 0;r < heights.length;r++){
				int x = insets.left;
				for(int c = 0;c < ncols;c++){
					int i = r * ncols + c;
					if(i >= n) break;
					int w = c == 0 ? firstWidth : cellWidth;
					parent.getComponent(i).setBounds(x, y, w, heights[r]);
					x += w + hgap;
				}
				y += heights[r] + vgap;
			}
		}
	}
}
