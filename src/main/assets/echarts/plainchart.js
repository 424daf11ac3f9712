/*
 * 本地图表页的共用脚本（代替原来基于 ECharts 的图表页）：用纯 JavaScript 把传入的数据
 * 画成简单的条形图或饼图明细表，点一项时把它的下标交给页面给的回调（Java 的 listener）。
 */
function pcParse(v) {
    if (typeof v === 'string') {
        try { return JSON.parse(v); } catch (e) { return []; }
    }
    return v == null ? [] : v;
}

function pcLabel(it) {
    if (it == null) return '';
    if (typeof it !== 'object') return String(it);
    var keys = ['name', 'date', 'index', 'title'];
    for (var i = 0; i < keys.length; i++) {
        if (it[keys[i]] != null) return String(it[keys[i]]);
    }
    return '';
}

function pcValue(it) {
    if (it == null) return 0;
    if (typeof it !== 'object') return parseFloat(it) || 0;
    var keys = ['value', 'count', 'money', 'num', 'total', 'balance'];
    for (var i = 0; i < keys.length; i++) {
        if (it[keys[i]] != null) return parseFloat(it[keys[i]]) || 0;
    }
    return 0;
}

/* 数组 [{name, value}] 或 {xaxis:[..], yaxis|series:[..]}，或分开的 x、y 数组 -> {labels, values} */
function pcSeries(data, yData) {
    data = pcParse(data);
    var labels = [], values = [], i;
    if (yData !== undefined) {
        var x = data || [], y = pcParse(yData) || [];
        for (i = 0; i < x.length; i++) {
            labels.push(pcLabel(x[i]));
            values.push(pcValue(y[i]));
        }
    } else if (data instanceof Array) {
        for (i = 0; i < data.length; i++) {
            labels.push(pcLabel(data[i]));
            values.push(pcValue(data[i]));
        }
    } else if (data && data.xaxis) {
        var ys = data.yaxis || data.series || [];
        for (i = 0; i < data.xaxis.length; i++) {
            labels.push(pcLabel(data.xaxis[i]));
            values.push(pcValue(ys[i]));
        }
    }
    return {labels: labels, values: values};
}

var PC_COLORS = ['#3987E6', '#F18A3F', '#4CC38A', '#EAA41F', '#9A6FD8', '#E8596B', '#3BB9C9', '#A0A0A0'];

function pcText(s) {
    return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/>/g, '&gt;');
}

function pcRound(v) {
    return Math.round(v * 100) / 100;
}

/* 分组条形：groups = [{name, values:[..]}]，每行一个类目，每组一条 */
function pcBars(labels, groups, unit, onClick) {
    var max = 0, i, g;
    for (g = 0; g < groups.length; g++) {
        for (i = 0; i < groups[g].values.length; i++) {
            max = Math.max(max, Math.abs(groups[g].values[i]));
        }
    }
    var html = '';
    if (groups.length > 1) {
        html += '<div class="legend">';
        for (g = 0; g < groups.length; g++) {
            html += '<span><i style="background:' + PC_COLORS[g % PC_COLORS.length] + '"></i>' + pcText(groups[g].name) + '</span>';
        }
        html += '</div>';
    }
    if (labels.length === 0) html += '<div class="empty">暂无数据</div>';
    for (i = 0; i < labels.length; i++) {
        html += '<div class="row" data-i="' + i + '"><div class="label">' + pcText(labels[i]) + '</div><div class="bars">';
        for (g = 0; g < groups.length; g++) {
            var v = groups[g].values[i] || 0;
            var w = max > 0 ? Math.round(Math.abs(v) * 100 / max) : 0;
            html += '<div class="line"><div class="bar" style="width:' + w + '%;background:' + PC_COLORS[g % PC_COLORS.length] + '"></div>'
                + '<span class="value">' + pcRound(v) + (unit || '') + '</span></div>';
        }
        html += '</div></div>';
    }
    pcShow(html, onClick);
}

function pcBar(series, unit, onClick) {
    pcBars(series.labels, [{name: '', values: series.values}], unit, onClick);
}

/* 饼：每块一行，色块、名称、数值和占比 */
function pcPie(series, unit, onClick) {
    var sum = 0, i;
    for (i = 0; i < series.values.length; i++) sum += Math.abs(series.values[i]);
    var html = '', stops = [], from = 0;
    for (i = 0; i < series.values.length; i++) {
        var to = sum > 0 ? from + Math.abs(series.values[i]) * 100 / sum : from;
        stops.push(PC_COLORS[i % PC_COLORS.length] + ' ' + from + '% ' + to + '%');
        from = to;
    }
    if (sum > 0) html += '<div class="pie" style="background:conic-gradient(' + stops.join(',') + ')"></div>';
    if (series.labels.length === 0) html += '<div class="empty">暂无数据</div>';
    for (i = 0; i < series.labels.length; i++) {
        var v = series.values[i];
        var pct = sum > 0 ? Math.round(Math.abs(v) * 1000 / sum) / 10 : 0;
        html += '<div class="row" data-i="' + i + '"><i style="background:' + PC_COLORS[i % PC_COLORS.length] + '"></i>'
            + '<span class="label">' + pcText(series.labels[i]) + '</span>'
            + '<span class="value">' + pcRound(v) + (unit || '') + ' (' + pct + '%)</span></div>';
    }
    pcShow(html, onClick);
}

function pcShow(html, onClick) {
    var chart = document.getElementById('chart');
    chart.innerHTML = html;
    var rows = chart.querySelectorAll('.row');
    for (var i = 0; i < rows.length; i++) {
        rows[i].onclick = function () {
            if (onClick) onClick(parseInt(this.getAttribute('data-i'), 10));
        };
    }
}

/* 页面里 Java 注入的对象，没有时（例如在浏览器里打开）什么也不做 */
function pcListener() {
    return typeof listener !== 'undefined' ? listener : {};
}
