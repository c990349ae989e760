/*
 * Holds chart display choices as a plain mutable bean with three parallel groups of fields: one
 * unsuffixed, one suffixed Us and one suffixed Sh. Each group carries portrait and landscape
 * period and type codes, a landscape volume flag, a stock id, a main chart type, three sub-chart
 * types and one String matrix per chart slot. Every accessor reads or writes a single field
 * directly, with no validation and no link between groups, so callers must keep the groups
 * consistent themselves.
 */
package com.valletro.android.b;

public class ChartSettings {
    /**
     * Fields of the unsuffixed group; no initializers are given, so until a setter runs the ints
     * read 0, the boolean false and the stock id null.
     */
    private int portraitPeriodType;
    private int portraitType;
    private int landscapePeriodType;
    private int landscapeType;
    private boolean landscapeVolume;
    private String stockId;
    /**
     * Exists only in the unsuffixed group; the Us and Sh groups have no counterpart, so a
     * selection index cannot be carried across groups through this class.
     */
    private int selectIndex;
    /**
     * Main and sub-chart type codes are plain ints whose setters check no range, so any value,
     * including a negative one, is stored as given.
     */
    private int mainChartType;
    private int subChart1Type;
    private int subChart2Type;
    private int subChart3Type;
    /**
     * Us group: the same fields as the unsuffixed group except selectIndex, with the same zero,
     * false and null defaults.
     */
    private int portraitPeriodTypeUs;
    private int portraitTypeUs;
    private int landscapePeriodTypeUs;
    private int landscapeTypeUs;
    private boolean landscapeVolumeUs;
    private String stockIdUs;
    private int mainChartTypeUs;
    private int subChart1TypeUs;
    private int subChart2TypeUs;
    private int subChart3TypeUs;
    /**
     * Sh group: the same shape as the Us group, again without selectIndex; its values are
     * independent of the other two groups.
     */
    private int portraitPeriodTypeSh;
    private int portraitTypeSh;
    private int landscapePeriodTypeSh;
    private int landscapeTypeSh;
    private boolean landscapeVolumeSh;
    private String stockIdSh;
    private int mainChartTypeSh;
    private int subChart1TypeSh;
    private int subChart2TypeSh;
    private int subChart3TypeSh;
    /**
     * Two-dimensional String tables, one per chart slot and group, all null until set; nothing
     * here fixes their row or column counts, and rows may differ in length.
     */
    private String[][] mainChartMatrix;
    private String[][] subChart1Matrix;
    private String[][] subChart2Matrix;
    private String[][] subChart3Matrix;
    private String[][] mainChartMatrixUs;
    private String[][] subChart1MatrixUs;
    private String[][] subChart2MatrixUs;
    private String[][] subChart3MatrixUs;
    private String[][] mainChartMatrixSh;
    private String[][] subChart1MatrixSh;
    private String[][] subChart2MatrixSh;
    private String[][] subChart3MatrixSh;

    /**
     * Accessors for the unsuffixed group follow; each getter returns its field and each setter
     * overwrites it, with no notification or persistence here, so callers must save or apply
     * changes themselves.
     */
    public int getPortraitPeriodType() { return portraitPeriodType; }
    public void setPortraitPeriodType(int portraitPeriodType) { this.portraitPeriodType = portraitPeriodType; }
    public int getPortraitType() { return portraitType; }
    public void setPortraitType(int portraitType) { this.portraitType = portraitType; }
    public int getLandscapePeriodType() { return landscapePeriodType; }
    public void setLandscapePeriodType(int landscapePeriodType) { this.landscapePeriodType = landscapePeriodType; }
    public int getLandscapeType() { return landscapeType; }
    public void setLandscapeType(int landscapeType) { this.landscapeType = landscapeType; }
    public boolean isLandscapeVolume() { return landscapeVolume; }
    public void setLandscapeVolume(boolean landscapeVolume) { this.landscapeVolume = landscapeVolume; }
    public String getStockId() { return stockId; }
    public void setStockId(String stockId) { this.stockId = stockId; }
    /**
     * Accepts any int, including a negative one; nothing here checks it against a list size.
     */
    public int getSelectIndex() { return selectIndex; }
    public void setSelectIndex(int selectIndex) { this.selectIndex = selectIndex; }
    public int getMainChartType() { return mainChartType; }
    public void setMainChartType(int mainChartType) { this.mainChartType = mainChartType; }
    public int getSubChart1Type() { return subChart1Type; }
    public void setSubChart1Type(int subChart1Type) { this.subChart1Type = subChart1Type; }
    public int getSubChart2Type() { return subChart2Type; }
    public void setSubChart2Type(int subChart2Type) { this.subChart2Type = subChart2Type; }
    public int getSubChart3Type() { return subChart3Type; }
    public void setSubChart3Type(int subChart3Type) { this.subChart3Type = subChart3Type; }
    /**
     * The Us accessors mirror the unsuffixed ones field for field and never touch the other
     * groups.
     */
    public int getPortraitPeriodTypeUs() { return portraitPeriodTypeUs; }
    public void setPortraitPeriodTypeUs(int portraitPeriodTypeUs) { this.portraitPeriodTypeUs = portraitPeriodTypeUs; }
    public int getPortraitTypeUs() { return portraitTypeUs; }
    public void setPortraitTypeUs(int portraitTypeUs) { this.portraitTypeUs = portraitTypeUs; }
    public int getLandscapePeriodTypeUs() { return landscapePeriodTypeUs; }
    public void setLandscapePeriodTypeUs(int landscapePeriodTypeUs) { this.landscapePeriodTypeUs = landscapePeriodTypeUs; }
    public int getLandscapeTypeUs() { return landscapeTypeUs; }
    public void setLandscapeTypeUs(int landscapeTypeUs) { this.landscapeTypeUs = landscapeTypeUs; }
    public boolean isLandscapeVolumeUs() { return landscapeVolumeUs; }
    public void setLandscapeVolumeUs(boolean landscapeVolumeUs) { this.landscapeVolumeUs = landscapeVolumeUs; }
    public String getStockIdUs() { return stockIdUs; }
    public void setStockIdUs(String stockIdUs) { this.stockIdUs = stockIdUs; }
    public int getMainChartTypeUs() { return mainChartTypeUs; }
    public void setMainChartTypeUs(int mainChartTypeUs) { this.mainChartTypeUs = mainChartTypeUs; }
    public int getSubChart1TypeUs() { return subChart1TypeUs; }
    public void setSubChart1TypeUs(int subChart1TypeUs) { this.subChart1TypeUs = subChart1TypeUs; }
    public int getSubChart2TypeUs() { return subChart2TypeUs; }
    public void setSubChart2TypeUs(int subChart2TypeUs) { this.subChart2TypeUs = subChart2TypeUs; }
    public int getSubChart3TypeUs() { return subChart3TypeUs; }
    public void setSubChart3TypeUs(int subChart3TypeUs) { this.subChart3TypeUs = subChart3TypeUs; }
    /**
     * The Sh accessors mirror the same set and likewise touch only their own fields.
     */
    public int getPortraitPeriodTypeSh() { return portraitPeriodTypeSh; }
    public void setPortraitPeriodTypeSh(int portraitPeriodTypeSh) { this.portraitPeriodTypeSh = portraitPeriodTypeSh; }
    public int getPortraitTypeSh() { return portraitTypeSh; }
    public void setPortraitTypeSh(int portraitTypeSh) { this.portraitTypeSh = portraitTypeSh; }
    public int getLandscapePeriodTypeSh() { return landscapePeriodTypeSh; }
    public void setLandscapePeriodTypeSh(int landscapePeriodTypeSh) { this.landscapePeriodTypeSh = landscapePeriodTypeSh; }
    public int getLandscapeTypeSh() { return landscapeTypeSh; }
    public void setLandscapeTypeSh(int landscapeTypeSh) { this.landscapeTypeSh = landscapeTypeSh; }
    public boolean isLandscapeVolumeSh() { return landscapeVolumeSh; }
    public void setLandscapeVolumeSh(boolean landscapeVolumeSh) { this.landscapeVolumeSh = landscapeVolumeSh; }
    public String getStockIdSh() { return stockIdSh; }
    public void setStockIdSh(String stockIdSh) { this.stockIdSh = stockIdSh; }
    public int getMainChartTypeSh() { return mainChartTypeSh; }
    public void setMainChartTypeSh(int mainChartTypeSh) { this.mainChartTypeSh = mainChartTypeSh; }
    public int getSubChart1TypeSh() { return subChart1TypeSh; }
    public void setSubChart1TypeSh(int subChart1TypeSh) { this.subChart1TypeSh = subChart1TypeSh; }
    public int getSubChart2TypeSh() { return subChart2TypeSh; }
    public void setSubChart2TypeSh(int subChart2TypeSh) { this.subChart2TypeSh = subChart2TypeSh; }
    public int getSubChart3TypeSh() { return subChart3TypeSh; }
    public void setSubChart3TypeSh(int subChart3TypeSh) { this.subChart3TypeSh = subChart3TypeSh; }
    /**
     * The matrix accessors store and return the array reference itself, without copying. A caller
     * that edits a returned or passed-in array therefore changes these settings too, and two
     * setters given the same array share it.
     */
    public String[][] getMainChartMatrix() { return mainChartMatrix; }
    public void setMainChartMatrix(String[][] mainChartMatrix) { this.mainChartMatrix = mainChartMatrix; }
    public String[][] getSubChart1Matrix() { return subChart1Matrix; }
    public void setSubChart1Matrix(String[][] subChart1Matrix) { this.subChart1Matrix = subChart1Matrix; }
    public String[][] getSubChart2Matrix() { return subChart2Matrix; }
    public void setSubChart2Matrix(String[][] subChart2Matrix) { this.subChart2Matrix = subChart2Matrix; }
    public String[][] getSubChart3Matrix() { return subChart3Matrix; }
    public void setSubChart3Matrix(String[][] subChart3Matrix) { this.subChart3Matrix = subChart3Matrix; }
    public String[][] getMainChartMatrixUs() { return mainChartMatrixUs; }
    public void setMainChartMatrixUs(String[][] mainChartMatrixUs) { this.mainChartMatrixUs = mainChartMatrixUs; }
    public String[][] getSubChart1MatrixUs() { return subChart1MatrixUs; }
    public void setSubChart1MatrixUs(String[][] subChart1MatrixUs) { this.subChart1MatrixUs = subChart1MatrixUs; }
    public String[][] getSubChart2MatrixUs() { return subChart2MatrixUs; }
    public void setSubChart2MatrixUs(String[][] subChart2MatrixUs) { this.subChart2MatrixUs = subChart2MatrixUs; }
    public String[][] getSubChart3MatrixUs() { return subChart3MatrixUs; }
    public void setSubChart3MatrixUs(String[][] subChart3MatrixUs) { this.subChart3MatrixUs = subChart3MatrixUs; }
    public String[][] getMainChartMatrixSh() { return mainChartMatrixSh; }
    public void setMainChartMatrixSh(String[][] mainChartMatrixSh) { this.mainChartMatrixSh = mainChartMatrixSh; }
    public String[][] getSubChart1MatrixSh() { return subChart1MatrixSh; }
    public void setSubChart1MatrixSh(String[][] subChart1MatrixSh) { this.subChart1MatrixSh = subChart1MatrixSh; }
    public String[][] getSubChart2MatrixSh() { return subChart2MatrixSh; }
    public void setSubChart2MatrixSh(String[][] subChart2MatrixSh) { this.subChart2MatrixSh = subChart2MatrixSh; }
    public String[][] getSubChart3MatrixSh() { return subChart3MatrixSh; }
    public void setSubChart3MatrixSh(String[][] subChart3MatrixSh) { this.subChart3MatrixSh = subChart3MatrixSh; }
}
