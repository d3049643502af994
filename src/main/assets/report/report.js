// Shows the monthly report as tables, one row per day:
// report.GetToReportData(data, foodGoal, exeGoal, lang, weightUnit, energyUnit, _, _, hasVfa, month).
// data holds DateTxt ("MM.dd" per day) and parallel arrays per day (WT, SMM, PBF, VFALevel,
// FoodKcal, ExeKcal, Walk, SleepTime); "-1" means no record that day. Energies are kcal, masses kg.
var report = {
	cell: function (list, i) {
		var v = (list && i < list.length) ? String(list[i]) : '-1';
		return (v === '-1' || v === '' || v === 'null') ? null : parseFloat(v);
	},
	table: function (id, title, data, cols) {
		var html = '<h3>' + title + '</h3><table><tr><th>Date</th>';
		for (var c = 0; c < cols.length; c++)
			html += '<th>' + cols[c].label + '</th>';
		html += '</tr>';
		for (var i = 0; i < data.DateTxt.length; i++) {
			html += '<tr><td>' + data.DateTxt[i] + '</td>';
			for (c = 0; c < cols.length; c++) {
				var v = this.cell(data[cols[c].key], i);
				var text = '';
				if (v !== null) {
					v = cols[c].conv ? cols[c].conv(v) : v;
					text = Math.round(v * 10) / 10;
					if (cols[c].goal)
						text += ' <span class="bar"><div style="width:' + Math.min(100, v * 100 / cols[c].goal) + '%;background:'
							+ (v > cols[c].goal ? '#e53935' : '#2e9e4f') + '"></div></span>';
				}
				html += '<td>' + text + '</td>';
			}
			html += '</tr>';
		}
		document.getElementById(id).innerHTML = html + '</table>';
	},
	GetToReportData: function (data, foodGoal, exeGoal, lang, weightUnit, energyUnit, a, b, hasVfa, month) {
		// Without data (the request failed) the month shows empty tables, not the previous month's.
		if (!data || !data.DateTxt)
			data = { DateTxt: [] };
		var mass = weightUnit == 'lb' ? function (v) { return v * 2.20462; } : null;
		var energy = energyUnit == 'kJ' ? function (v) { return v * 4.184; } : null;
		var toEnergy = function (v) { return energy ? energy(v) : v; };
		document.getElementById('title').innerHTML = '<h3>Report of month ' + month + '</h3>';
		var body = [
			{ key: 'WT', label: 'Weight (' + (weightUnit || 'kg') + ')', conv: mass },
			{ key: 'SMM', label: 'Muscle (' + (weightUnit || 'kg') + ')', conv: mass },
			{ key: 'PBF', label: 'Body fat (%)' }
		];
		if (hasVfa == '1')
			body.push({ key: 'VFALevel', label: 'Visceral fat level' });
		this.table('front_wt', 'Body composition', data, body);
		this.table('front_food', 'Food intake', data,
			[{ key: 'FoodKcal', label: 'Intake (' + energyUnit + '), goal ' + Math.round(toEnergy(foodGoal)), conv: energy, goal: toEnergy(foodGoal) }]);
		this.table('front_execal', 'Energy burned', data,
			[{ key: 'ExeKcal', label: 'Burned (' + energyUnit + '), goal ' + Math.round(toEnergy(exeGoal)), conv: energy, goal: toEnergy(exeGoal) }]);
		this.table('front_other', 'Steps and sleep', data,
			[{ key: 'Walk', label: 'Steps' }, { key: 'SleepTime', label: 'Sleep (min)' }]);
	}
};
