// Shows one InBody record as a table: healthreport.GetToInBodyData(records, lang, weightUnit, heightUnit).
// records is the array GetJsonToInBodyDataNew returns (one record, kg and cm); weightUnit "lb" converts
// the masses.
var healthreport = {
	rows: [
		['WT', 'Weight', 'mass'], ['SMM', 'Skeletal muscle mass', 'mass'], ['BFM', 'Body fat mass', 'mass'],
		['FFM', 'Fat-free mass', 'mass'], ['TBW', 'Total body water', 'l'], ['Pbf', 'Percent body fat', '%', 50],
		['BMI', 'BMI', 'kg/m²', 40], ['VfaLevel', 'Visceral fat level', '', 20], ['BMR', 'Basal metabolic rate', 'kcal'],
		['HT', 'Height', 'height'], ['HScore', 'InBody score', 'points', 100]
	],
	GetToInBodyData: function (records, lang, weightUnit, heightUnit) {
		var r = (records && records.length) ? records[0] : null;
		var el = document.getElementById('inbody');
		if (!r) {
			el.innerHTML = 'No InBody result.';
			return;
		}
		var html = '<table><tr><th>Item</th><th>Value</th><th></th></tr>';
		for (var i = 0; i < this.rows.length; i++) {
			var key = this.rows[i][0], unit = this.rows[i][2], max = this.rows[i][3];
			if (r[key] === undefined || r[key] === null || r[key] === '')
				continue;
			var v = parseFloat(r[key]);
			if (unit == 'mass') {
				unit = weightUnit || 'kg';
				if (unit == 'lb' && !isNaN(v))
					v = Math.round(v * 2.20462 * 10) / 10;
			} else if (unit == 'height') {
				unit = heightUnit || 'cm';
			}
			var shown = isNaN(v) ? r[key] : v;
			var bar = '';
			if (max && !isNaN(v))
				bar = '<div class="bar"><div style="width:' + Math.min(100, Math.max(0, v * 100 / max)) + '%"></div></div>';
			html += '<tr><td>' + this.rows[i][1] + '</td><td>' + shown + ' ' + unit + '</td><td>' + bar + '</td></tr>';
		}
		el.innerHTML = html + '</table>';
	}
};
