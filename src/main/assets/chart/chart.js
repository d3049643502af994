// The bar chart of chart/chart.html (steps) and sleep/chart.html (sleep).
// The Java side (SportsMainFragment, SleepActivity) sets these globals in one javascript: URL and then calls callData():
// s1 = [['x', value], ...] bars keyed by slot number x; highlight[k] = colour of bar k ('' = default);
// labels[k] = text above bar k; ticksarray[x] = text under slot x; maxValue = top of the scale;
// hourStr = caption of the x axis (day chart). maxValue2, yearStr and monthStr are not shown.
var w, h, s1, highlight, maxValue, maxValue2, yearStr, monthStr, labels, ticksarray, hourStr;

function chartSize(width, height) {
	document.getElementById('box').style.width = width + 'px';
	document.getElementById('chart').style.height = (height * 0.8) + 'px';
}

function callData() {
	var bars = {}, slots = (ticksarray && ticksarray.length) || 0, top = maxValue || 1;
	for (var k = 0; s1 && k < s1.length; k++) {
		if (!(s1[k] instanceof Array))
			continue;
		// s1 positions count from 1: position x sits under ticksarray[x - 1]
		var x = parseInt(s1[k][0], 10) - 1, v = s1[k][1];
		if (v > 0)
			bars[x] = { value: v, color: (highlight && highlight[k]) || '', label: labels && labels[k] };
		slots = Math.max(slots, x + 1);
		top = Math.max(top, v);
	}
	var html = '', ticks = '';
	for (x = 0; x < slots; x++) {
		var b = bars[x];
		html += '<div class="slot">';
		if (b)
			html += '<div class="label">' + (b.label === undefined || b.label === 0 ? '' : b.label) + '</div>'
				+ '<div class="bar" style="height:' + (b.value * 100 / top) + '%;' + (b.color ? 'background:' + b.color : '') + '"></div>';
		html += '</div>';
		ticks += '<div>' + ((ticksarray && ticksarray[x]) || '') + '</div>';
	}
	document.getElementById('chart').innerHTML = html;
	document.getElementById('ticks').innerHTML = ticks;
	document.getElementById('caption').innerHTML = hourStr || '';
	// each call sets its own labels, ticks and caption
	labels = ticksarray = hourStr = undefined;
	// the Java side (returnjs) is told that the chart has been drawn
	if (window.returnjs)
		returnjs.sendToAndroid('drawn');
}
