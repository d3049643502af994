/*
 * Parses one text line into a question number, an optional target gender, a type, a category, the
 * question text and its select options. The constructor hands the line to setRaw and marks the
 * question valid only when parsing finishes without throwing; on failure no becomes -1. Every
 * parsed field also has a setter, so values can be changed after parsing.
 */
package jalveno.bodykey.assessment.qna;

import java.util.ArrayList;

public class AssessmentQuestion {
	/**
	 * Stays false unless setRaw completes.
	 */
	private boolean valid = false;
	
	private String raw;
	private int no;
	private int type;
	private String category;
	private String text;
	private String target;
	/**
	 * Starts empty and setRaw appends to it, so options from the line follow any already present.
	 */
	private ArrayList<String> selectOptions = new ArrayList<String>();
	
	public boolean isValid() {
		return valid;
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getRaw() {
		return raw;
	}
	
	public int getNo() {
		return no;
	}
	public void setNo(int no) {
		this.no = no;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public ArrayList<String> getSelectOptions() {
		return selectOptions;
	}
	public void setSelectOptions(ArrayList<String> selectOptions) {
		this.selectOptions = selectOptions;
	}

	public AssessmentQuestion(String line) {
		try {
			setRaw(line);
			setValid(true);
		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks a failed parse; valid stays false, and fields parsed before the failure
			// keep their values.
			setNo(-1);
		}
	}
	
	private void setRaw(String line) throws Exception {
		raw = line;
		
		// 1. 문제번호 파싱
		String[] lineParts = line.split("_");
		// Example line K_Q_X_5_F"="2@Diet@How often?@Daily@Weekly"; gives part 3 as 5"="2@..., so
		// the text before the first quote sets no to 5.
		setNo(Integer.parseInt(lineParts[3].split("\"")[0]));
		
		// Inside its own try so a line without a gender part still parses; target then stays null.
		// In the example, part 4 starts with F, so target is "F".
		try {	// 2. 성별 파싱
			String targetGender = raw.split("_")[4].split("\"")[0];
			if("M".equals(targetGender)) {
				setTarget(targetGender);
			} else if("F".equals(targetGender)) {
				setTarget(targetGender);
			} else {
				setTarget("");
			}
		} catch (Exception e) {
			
		}
		
		// 3. 문제텍스트 & 선택지 파싱
		String contentAndOptions = raw.split("\"=\"")[1];
		// In the example, the part after "=" is 2@Diet@How often?@Daily@Weekly"; and dropping its
		// last two characters removes the closing quote and semicolon before splitting on @.
		String[] contentsAndOption = contentAndOptions.substring(0, contentAndOptions.length()-2).split("@");
		setType(Integer.parseInt(contentsAndOption[0]));
		setCategory(contentsAndOption[1]);
		setText(contentsAndOption[2]);
		// Everything from index 3 on is an option, so the example yields Daily and Weekly.
		for(int i = 3; i < contentsAndOption.length; i++) {
			selectOptions.add(contentsAndOption[i]);
		}
	}
	
	@Override
	public String toString() {
		// Example: options Daily and Weekly build "[, Daily, Weekly"; replaceFirst removes the
		// first ", " and the closing bracket gives "[Daily, Weekly]".
		String forSelectOptions = "[";
		for(String option : selectOptions) {
			forSelectOptions += ", " + option;
		}
		forSelectOptions = forSelectOptions.replaceFirst(", ", "");
		forSelectOptions += "]";
		return "[no:" + getNo() + ", type:" + getType() + ", valid:" + isValid() + ", target:" + getTarget() + ", category:" + getCategory() + ", text:" + getText() + ", options:" + forSelectOptions + "]";
	}
}
