package net.telvonix.yygk.ui.weekreport.reportanalysis;

public class ReportAnalysisBean {
    public static class DeptsBean {
    }
}
